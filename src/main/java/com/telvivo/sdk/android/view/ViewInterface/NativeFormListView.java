package com.telvivo.sdk.android.view.ViewInterface;

import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;

import java.util.ArrayList;

//Marks the interface for viewing a list with all of the forms sorted according to their categories.
public interface NativeFormListView extends SubmissionViewView {


    //Use this method to pass the pfloader a list of forms
    void onFormsLoad(ArrayList<PFWrappedCategoryForm> wrappedCategoryForms);


    //Use this method to present an error if we are unable to load the forms
    void onFormsLoadError(String errorMessage);

    //this method lets the puttiform know the form is ready to be displayed
    void onFormReady(PFForm form);

    /**
     * This interface extends SubmissionViewView, so implementers must also provide all of that
     * interface's methods.
     */
    void onPresenterReady();

}
