/*
 * A compound button inflated from a layout that holds a container, an optional icon and a label,
 * all configured from MCIconButton XML attributes. The container gets a mutated rounded
 * GradientDrawable background that the colour and border methods later recolour. Click listeners,
 * tags, enabled state and padding go to the inner container rather than to this view. While the
 * container is pressed, the label and icon are drawn darker, and the stored resting colours are
 * restored afterwards. Only the attribute constructor outside edit mode inflates the child views,
 * and the setters use those views.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

public class MCIconButton extends LinearLayout implements View.OnTouchListener {

    private ThemeInfo mThemeInfo;
    private ImageView mIcon;
    private TextView mText;
    private int mPadding;
    /**
     * Resting label colour: onTouch darkens it on press and restores it on release, so every
     * colour setter keeps it current.
     */
    private int mFontColor;
    /**
     * Resting icon tint, which onTouch restores the same way.
     */
    private int mIconTintColor;
    private LinearLayout mLinearLayout;

    public MCIconButton(Context context) {
        super(context);
    }

    public MCIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.button_icon_mc, this);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.button_mc_container);
            mText = (TextView) view.findViewById(R.id.button_mc_lbl);
            mIcon = (ImageView) view.findViewById(R.id.button_mc_imgView);
            mLinearLayout.setBackgroundColor(Color.BLACK);
            mLinearLayout.setOnTouchListener(this);
            mIcon.setVisibility(View.GONE);

            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.MCIconButton);

            mLinearLayout.setBackgroundResource(R.drawable.shape_icnbtn_rouned);
            // mutate() gives this button its own drawable state, so changing the fill does not
            // recolour other views loaded from the same shape resource. The backgroundColor
            // attribute defaults to 0, which is a transparent fill.
            GradientDrawable gradientDrawable = (GradientDrawable) mLinearLayout.getBackground().mutate();
            int backgroundColor = a.getColor (R.styleable.MCIconButton_backgroundColor, 0);
            gradientDrawable.setColor (backgroundColor);

            int mIconImage = a.getResourceId(R.styleable.MCIconButton_image, 0);
            // A resource id of 0 means the image attribute is absent, so the icon stays GONE.
            if (mIconImage != 0) {
                mIcon.setVisibility(VISIBLE);
                mIcon.setImageResource(mIconImage);
                // size and right margin of the icon come from the attributes
                int imageMarginRight = a.getDimensionPixelSize(R.styleable.MCIconButton_imageMarginRight, (int) getResources().getDimension(R.dimen.default_mc_icon_button_imageMarginRight));
                // Width and height fall back to WRAP_CONTENT when their attributes are missing.
                LayoutParams params =
                        new LayoutParams(a.getDimensionPixelSize(R.styleable.MCIconButton_imageWidth, LayoutParams.WRAP_CONTENT),
                                a.getDimensionPixelSize(R.styleable.MCIconButton_imageHeight, LayoutParams.WRAP_CONTENT));
                params.setMargins(0,0,imageMarginRight,0);
                mIcon.setLayoutParams(params);
            }
            else {
                mIcon.setVisibility(GONE);
            }

            String labelText = a.getString(R.styleable.MCIconButton_text);
            if (labelText != null) {
                // An explicit empty label hides the TextView. A missing attribute (null) leaves it
                // visible.
                if (labelText.length()<=0) {
                    mText.setVisibility(GONE);
                }
            }
            setText(labelText);

            mFontColor = a.getColor(R.styleable.MCIconButton_fontColor, ContextCompat.getColor(context, R.color.default_mc_icon_button_fontcolor));
            setTextColor(mFontColor);

            float mFontSize = a.getDimension(R.styleable.MCIconButton_fontSize, getResources().getDimension(R.dimen.default_mc_icon_button_fontSize));
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

            // -1 marks the uniform padding attribute as absent. For example, padding="8px" gives 8
            // on all four sides. Without it, each side reads its own attribute or its default
            // dimen.
            mPadding = a.getDimensionPixelSize(R.styleable.MCIconButton_padding, -1);
            if (mPadding >= 0)
                mLinearLayout.setPadding(mPadding, mPadding, mPadding, mPadding);
            else {
                mLinearLayout.setPadding(a.getDimensionPixelSize(R.styleable.MCIconButton_paddingLeft,
                                (int)getResources().getDimension(R.dimen.default_mc_icon_button_paddingLeft)),
                        a.getDimensionPixelSize(R.styleable.MCIconButton_paddingTop,
                                (int)getResources().getDimension(R.dimen.default_mc_icon_button_paddingTop)),
                        a.getDimensionPixelSize(R.styleable.MCIconButton_paddingRight,
                                (int)getResources().getDimension(R.dimen.default_mc_icon_button_paddingRight)),
                        a.getDimensionPixelSize(R.styleable.MCIconButton_paddingBottom,
                                (int)getResources().getDimension(R.dimen.default_mc_icon_button_paddingBottom)));

            }

            // Icon tint and label colour both start from ALCSettings.HEADER_COLOR, which replaces
            // the fontColor applied above.
            if (mIcon != null) {
                setIconTintColor(ALCSettings.HEADER_COLOR);
            }
            if (mText != null) {
                mFontColor = ALCSettings.HEADER_COLOR;
                mText.setTextColor(mFontColor);
            }

            setTypeface(Typeface.SANS_SERIF);
            a.recycle();
        }
    }

    /**
     * The colour comes from the theme's background colour, or from ALCSettings.HEADER_COLOR when
     * the theme is null. It tints the icon and the label.
     */
    public void setThemeInfo (ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        int colorInt;
        if (mThemeInfo != null) {
            colorInt = ALCUtils.getColorInt(mThemeInfo.getBgColor());
        }
        else
            colorInt = ALCSettings.HEADER_COLOR;

        if (mIcon != null) {
            setIconTintColor(colorInt);
        }
        if (mText != null) {
            mFontColor = colorInt;
            mText.setTextColor(mFontColor);
        }
        updateColor (colorInt);
    }

    public void setText(String text) {
        mText.setText(text);
        invalidate();
    }

    public String getText() {
        return mText.getText().toString();
    }

    @Override
    public void setEnabled(boolean status) {
        mLinearLayout.setEnabled(status);
        mIcon.setEnabled(status);
    }

    /**
     * Storing the colour in mFontColor lets onTouch restore it after a press.
     */
    public void setTextColor(int color) {
        mFontColor = color;
        mText.setTextColor(mFontColor);
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTextSize(float size) {
        // TextView.setTextSize(float) reads the value in scaled pixels, unlike the constructor,
        // which passes pixels.
        mText.setTextSize(size);
        invalidate();
    }

    public void setTypeface(Typeface typeFace) {
        mText.setTypeface(typeFace);
        invalidate();
    }

    /**
     * The tag is stored on the container, which also receives the click listener. A listener can
     * therefore read it via getTag() on the view it is passed.
     */
    @Override
    public void setTag (Object tag) {
        mLinearLayout.setTag(tag);
    }

    @Override
    public Object getTag () {
        return mLinearLayout.getTag();
    }

    public void setImageResource(int resID)
    {
        mIcon.setImageResource(resID);
        // The icon may have been GONE, so it is shown here, and requestLayout lets the row resize
        // for it.
        mIcon.setVisibility(VISIBLE);
        requestLayout();
    }

    public void setIconTintColor (int color) {
        // Recorded so that onTouch can darken it and then restore it.
        mIconTintColor = color;
        mIcon.setColorFilter(color);
    }

    public void clearIconTintColor() {
        mIcon.clearColorFilter();
        mIconTintColor = 0;

    }
    public void setPadding (int padding) {
        mPadding = padding;
        mLinearLayout.setPadding(mPadding, mPadding, mPadding, mPadding);
        requestLayout();
    }

    public void setWidth (int width) {
        // Requires layout params, so call this only after the view has them, for example after
        // inflation into a parent.
        getLayoutParams().width = width;
        requestLayout();
    }

    public void setHeight (int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setBackgroundColor (int color) {
        // Relies on the background being the GradientDrawable set in the constructor. That
        // drawable was already mutated, so the change stays local to this button.
        GradientDrawable gradientDrawable = (GradientDrawable) mLinearLayout.getBackground();
        gradientDrawable.setColor (color);
    }

    public void setBackgroundColorNoRoundCorners (int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) mLinearLayout.getBackground();
        gradientDrawable.mutate();
        // Square corners, and a stroke in the fill colour whose width is ALCUtils.valueToDp(0).
        gradientDrawable.setCornerRadius(0);
        gradientDrawable.setStroke(ALCUtils.valueToDp(0), color);

        gradientDrawable.setColor (color);
    }

    public void setBackgroundAndBorderColor (int bgColor, int borderColor) {
        GradientDrawable gradientDrawable = (GradientDrawable) mLinearLayout.getBackground();
        gradientDrawable.mutate();
        // A border of ALCUtils.valueToDp(2) in borderColor, drawn around the bgColor fill.
        gradientDrawable.setStroke(ALCUtils.valueToDp(2), borderColor);
        gradientDrawable.setColor (bgColor);
    }



    @Override
    public void setOnClickListener (OnClickListener l) {
        // The container is null when the one-argument constructor or edit mode skipped inflation,
        // so the listener then goes to this view.
        if (mLinearLayout == null) {
            super.setOnClickListener(l);
            return;
        }
        mLinearLayout.setOnClickListener(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On press, the label and icon are drawn with darker versions of the resting colours.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//0
            mText.setTextColor(ALCUtils.makeColorDarker(mFontColor));
            mIcon.setColorFilter(ALCUtils.makeColorDarker(mIconTintColor));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//1 or 3
            mIcon.setColorFilter(mIconTintColor);
            mText.setTextColor(mFontColor);
        }
        return false;
    }

    /**
     * Gives the icon and the label the same colour and updates both resting colours used by
     * onTouch.
     */
    public void updateColor(int color) {
        setIconTintColor(color);
        setTextColor(color);

    }


}
