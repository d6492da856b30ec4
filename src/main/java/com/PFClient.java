package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.belrinix.MCConfig;
import com.belrinix.network.MCCookieManagerProxy;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerAppComponent;
import com.telvivo.sdk.android.internal.di.modules.AppModule;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 경콱 제출 및 킦리 서비스 시작하기.
 */
public class PFClient {
  private boolean shouldShowFormPreviewBeforeConducting;
  private AppComponent appComponent;

  private static PFClient instance;

  /**
   * Created lazily on the first call, and every later call returns that same object, so state set
   * through it is shared across callers.
   */
  public static PFClient sharedClient() {
    if(instance == null) {
      instance = new PFClient();
    }

    return instance;
  }

  /**
   * Builds a default component graph from the given context. Use the two-argument overload to
   * share a graph the app already built.
   */
  public PFClient init(final Context applicationContext) {
    AppComponent appComponent = DaggerAppComponent.builder()
            .appModule(new AppModule(applicationContext))
            .build();

    return init(applicationContext, appComponent);
  }

  public PFClient init(Context applicationContext, AppComponent appComponent) {
    // This is stored before anything else because every provider call below is handed this
    // component through getInstance(appComponent). Call init before any request method.
    this.appComponent = appComponent;

    // Chrome Debug
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The FLAG_DEBUGGABLE bit is nonzero only in debuggable builds, so WebView remote debugging
      // stays off in release. The setter exists from API 19, which is why it sits behind the
      // version check.
      if (0 != (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }

    // Below API 21, CookieSyncManager has to be created before WebView cookies sync, and startSync
    // begins its periodic syncing.
    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.createInstance(applicationContext);
      CookieSyncManager.getInstance().startSync();
    }

    // This replaces the process-wide default CookieHandler, and the new one accepts all cookies.
    // Whichever handler is installed last wins for all java.net traffic.
    CookieHandler.setDefault(new MCCookieManagerProxy(applicationContext, CookiePolicy.ACCEPT_ALL));

    // The key comes from the current isDev value. setDev re-applies the config, so calling setDev
    // before or after init ends with the matching key.
    MCConfig.setConfig(true, "TelviVo", getSecurityKey());

    return this;
  }

  public AppComponent getAppComponent() {
    return appComponent;
  }

  /**
   * 경콱 Application Option, <br/>
   * If true, All form must be preview before conducting. <br/>
   * 손님이 응답하기 전에 경콱 양식을 미리보고 동의 하길 보여줄건지.
   *
   * @return boolean
   */
  public boolean shouldShowFormPreviewBeforeConducting() {
    return shouldShowFormPreviewBeforeConducting;
  }

  public PFClient shouldShowFormPreviewBeforeConducting(boolean shouldShowFormPreviewBeforeConducting) {
    this.shouldShowFormPreviewBeforeConducting = shouldShowFormPreviewBeforeConducting;

    // Returns the shared instance for chaining rather than this.
    return instance;
  }

  /**
   * 경콱 Application Dev-mode, 개발할때만 사용하길 권장합니다.
   * <br/><br/>
   *
   * @param dev 낟빙 =  Dev mode, 릴리즈 =  False
   */
  public PFClient setDev(boolean dev) {
    isDev = dev;

    // Re-applied at once so the configured key switches together with the mode flag.
    MCConfig.setConfig(true, "TelviVo", getSecurityKey());

    return instance;
  }

  public boolean isDev() {
    return isDev;
  }


  private boolean isDev;

  private String getSecurityKey() {
    String securityKey;

    // Only isDev decides which key is returned.
    if(isDev) {
      // Debug SecurityKey
      securityKey = "YOUR_DEV_SECURITY_KEY";
    } else {
      // Release SecurityKey
      securityKey = "YOUR_RELEASE_SECURITY_KEY";
    }

    return securityKey;
  }

  /**
   * 퍼티멤버 세션 요청
   * <br/><br/>
   *
   * @param context   Context.
   * @param listener  Listener.
   */
  public void prepareTelviVoWithAuth(final Context context, final HashMap<String, String> authParams, final PFRequestListener<Boolean> listener) {
    // The steps run in strict order: maintenance, then session, then menu, then forms. Each starts
    // only after the previous one succeeds. The first failure is forwarded and ends the chain, so
    // the listener gets exactly one callback. The intermediate responses are not used here.
    requestMaintenance(context, new PFRequestListener<MaintenanceConfigResponse>() {
      @Override
      public void onRequestSuccess(MaintenanceConfigResponse response) {

        requestSession(context, authParams, new PFRequestListener<PFSession>() {
          @Override
          public void onRequestSuccess(PFSession response) {
            requestMenu(context, new PFRequestListener<GetMenusResponse>() {
              @Override
              public void onRequestSuccess(GetMenusResponse response) {
                requestForms(context, new PFRequestListener<ArrayList<PFForm>>() {
                  @Override
                  public void onRequestSuccess(ArrayList<PFForm> response) {
                    // Success always reports true once all four steps have finished.
                    listener.onRequestSuccess(true);
                  }

                  @Override
                  public void onRequestFail(String errorMsg) {
                    listener.onRequestFail(errorMsg);
                  }
                });
              }

              @Override
              public void onRequestFail(String errorMsg) {
                listener.onRequestFail(errorMsg);
              }
            });
          }

          @Override
          public void onRequestFail(String errorMsg) {
            listener.onRequestFail(errorMsg);
          }
        });
      }

      @Override
      public void onRequestFail(String errorMsg) {
        listener.onRequestFail(errorMsg);
      }
    });

  }

  /**
   * 경콱 초기화 및 양식 가져오기.
   * <br/><br/>
   *
   * @param context   Context.
   * @param listener  Listener.
   */
  public void prepareTelviVo(final Context context, final PFRequestListener<Boolean> listener) {
    // Same pattern as the authenticated variant, but without the session and menu steps:
    // maintenance, then forms.
    requestMaintenance(context, new PFRequestListener<MaintenanceConfigResponse>() {
      @Override
      public void onRequestSuccess(MaintenanceConfigResponse response) {
        requestForms(context, new PFRequestListener<ArrayList<PFForm>>() {
          @Override
          public void onRequestSuccess(ArrayList<PFForm> response) {
            listener.onRequestSuccess(true);
          }

          @Override
          public void onRequestFail(String errorMsg) {
            listener.onRequestFail(errorMsg);
          }
        });
      }

      @Override
      public void onRequestFail(String errorMsg) {
        listener.onRequestFail(errorMsg);
      }
    });
  }

  /**
   * 경콱 카테고리 캐쉬 요청
   *
   * @return 캐쉬된 카테고리 목록.
   */
  public ArrayList<PFFormCategory> requestCachedCategories() {
    return PFFormsProvider.getInstance(appComponent).requestCachedCategories();
  }


  /**
   * 퍼티 멤버를 위한 인증 세션 요청
   * <br/><br/>
   *
   * @param context       Context.
   * @param listener      Listener.
   */
  public void requestSessionForPuttiMembers(Context context, String pmMemberID, String pmToken, String username, final PFRequestListener<PFSession> listener) {
    // These key names are what reach the session request. Note that username is sent under
    // "email".
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("member_id", pmMemberID);
    params.put("member_token", pmToken);
    params.put("email", username);

    requestSession(context, params, listener);
  }
  public void requestSession(Context context, HashMap<String, String> params, final PFRequestListener<PFSession> listener) {
    // The params map is forwarded unchanged, so callers must supply every key the session request
    // needs.
    PFSessionManager.getInstance(appComponent).requestSession(context, params, listener);
  }

  /**
   * 경콱 계정 로그인 체크
   * <br/><br/>
   *
   * @return 로그인된 계정이 있다면 true.
   */
  private boolean checkLoginSession() {
    boolean hasSession = false;
    // Reports only what the session manager holds; nothing is requested here.
    if(PFSessionManager.getInstance(appComponent).hasLoginSession()) {
      hasSession = true;
    }

    return hasSession;
  }

  /**
   * 경콱 로그아웃.
   */
  public void logout() {
    PFService.getInstance().logout();
  }

  /**
   * 경콱 메인트넨스 체크.
   * <br/><br/>
   *
   * @param context   Context.
   * @param listener  Listener.
   */
  public void requestMaintenance(Context context, final PFRequestListener<MaintenanceConfigResponse> listener) {
    PFMaintenanceProvider.getInstance(appComponent).requestMaintenance(context, listener);
  }

  /**
   * 경콱 메뉴 요청.
   * <br/><br/>
   *
   * @param context   Context.
   * @param listener  Listener.
   */
  public void requestMenu(Context context, final PFRequestListener<GetMenusResponse> listener) {
    PFMenuProvider.getInstance(appComponent).requestMenu(context, listener);
  }

  /**
   * 경콱 서버로부터 경콱 양식 리스트 받아오기.
   * <br/><br/>
   *
   * @param context   Context.
   * @param listener  Listener. 양식 배열 리턴.
   */
  public void requestForms(Context context, final PFRequestListener<ArrayList<PFForm>> listener) {
    PFFormsProvider.getInstance(appComponent).requestForms(context, listener);
  }

  /**
   * 경콱 폼 가져오기
   *
   * @param formID 폼 아이디
   * @return {@link PFForm}
   */
  public PFForm getForm(String formID) {
    return PFFormsProvider.getInstance(appComponent).getForm(formID);
  }

  /**
   * 자동으로 Preview 모달 액티비티가 열리면서 간편히 보여주기.<br/><br/>
   * 호출한 Activity가 ModalActivity라면 종료됩니다.
   *
   * @param activity  Activity.
   * @param formID    폼 아이디.
   */
  public void conductForm(Activity activity, String formID) {
    // A preview opens only when the provider reports the form as ready. Otherwise the user sees a
    // dialog naming the missing ID.
    if(PFFormsProvider.getInstance(appComponent).isFormReady(formID)) {
      PFLinkData linkData = new PFLinkData();
      linkData.formID = formID;
      linkData.strContentType = "offline-form-preview";
      linkData.url = "forms_conduct_preview.html";

      // 모달 Preview 액비비티 띄우기.
      Intent intent = ModalActivity.getCallingIntent(activity, linkData);
      // The result comes back to this activity's onActivityResult with request code 2015, so
      // callers must match on that code.
      activity.startActivityForResult(intent, BaseActivity.REQUEST_CODE_MODAL);

      // When launched from a ModalActivity, the caller finishes after starting the new one, so the
      // new modal takes its place instead of stacking on top.
      if(activity instanceof ModalActivity) {
        activity.finish();
      }
    } else {
      UIUtils.showConfirmDialog(activity, String.format("Cannot find form with id: \"%s\".", formID), null);
    }
  }

  /**
   * 폼 리스트 프레그먼트 객체 생성하기.<br/><br/>
   *
   * (기본템플릿으로 생성됩니다. 변경하고 싶으시다면 {@link #getFormsListFragment(Class, String[], boolean, String, int, int)} 이용부탁드립니다.)
   *
   * @param categoryIDs     폼 카테고리 아이디, 전부를 원할시 null를 넣습니다.
   * @param publicFormOnly  public 폼만 원할시 true.
   * @param customerTitle   배너.
   * @param toolbarRes      Activity에 Toolbar가 있다면 해당 아래 받아온 리소스 ID를 가져오고, 아니라면 0을 넣어주세요.
   * @param titleView       Toolbar가 있다면 해당 배너 텍스트로 바꾸고 싶으시면 bannerTitleString를 이용해 Toolbar Titleview 가져오고 0을 넣어주세요.
   * @return 퓨슟을 위한 프래그먼트 객체.
   */
  public Fragment getFormsListFragment(String[] categoryIDs, boolean publicFormOnly, @Nullable String customerTitle,
                                                @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
    // Uses the default list fragment class. The overload allows a subclass.
    return getFormsListFragment(PFNativeFormListFragment.class, categoryIDs, publicFormOnly, customerTitle, toolbarRes, titleView);
  }

  /**
   * 퓨슟 폼 리스트 프레그먼트 객체 얻기.
   *
   * @param instanceClass   Extend Class 비동기로 인해 필요.
   * @param categoryIDs     폼 카테고리 아이디, 전부를 원할시 null를 넣습니다.
   * @param publicFormOnly  public 폼만 원할시 true.
   * @param customerTitle   배너.
   * @param toolbarRes      Activity에 Toolbar가 있다면 해당 아래 받아온 리소스 ID를 가져오고, 아니라면 0을 넣어주세요.
   * @param titleView       Toolbar가 있다면 해당 배너 텍스트로 바꾸고 싶으시면 bannerTitleString를 이용해 Toolbar Titleview 가져오고 0을 넣어주세요.
   * @return 퓨슟을 위한 프래그먼트 객체.
   */
  public Fragment getFormsListFragment(Class<? extends PFNativeFormListFragment> instanceClass, String[] categoryIDs, boolean publicFormOnly, @Nullable String customerTitle,
                                       @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
    return PFNativeFormListFragment.newFormsListInstance(instanceClass, categoryIDs, publicFormOnly, customerTitle, toolbarRes, titleView);
  }

  /**
   * 펜딩 폼 리스트 프레그먼트 객체 생성하기.(기본 템플릿으로 생성됩니다. 변경하고 싶으시다면 {@link #getPendingListFragment(Class, int, int)} 이용부탁드립니다.)<br/><br/>
   * 분류가 안된 펜딩된 폼들.
   *
   * @param toolbarRes      Activity에 Toolbar가 있다면 해당 아래 받아온 리소스 ID를 가져오고, 아니라면 0을 넣어주세요.
   * @param titleView       Toolbar가 있다면 해당 배너 텍스트로 바꾸고 싶으시면 bannerTitleString를 이용해 Toolbar Titleview 가져오고 0을 넣어주세요.
   */
  public Fragment getPendingListFragment(@IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
    // Uses the default pending list fragment class.
    return getPendingListFragment(PFNativePendingListFragment.class, toolbarRes, titleView);
  }
  /**
   * 펜딩 폼 리스트 프레그먼트 객체 생성하기.(원하는 템플릿을 상속받아 생성할때.)<br/><br/>
   * 분류가 안된 펜딩된 폼들.
   *
   * @param instanceClass   Extend Class 비동기로 인해 필요.
   * @param toolbarRes      Activity에 Toolbar가 있다면 해당 아래 받아온 리소스 ID를 가져오고, 아니라면 0을 넣어주세요.
   * @param titleView       Toolbar가 있다면 해당 배너 텍스트로 바꾸고 싶으시면 bannerTitleString를 이용해 Toolbar Titleview 가져오고 0을 넣어주세요.
   * @return 펜딩 옵션 UI가 구현되어있는 펜딩 프레그먼트 객체.
   */
  public Fragment getPendingListFragment(Class<? extends PFNativePendingListFragment> instanceClass, @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
    return PFNativePendingListFragment.newInstance(instanceClass, toolbarRes, titleView);
  }

  /**
   * Submission Viewpager Fragment. (기본 템플릿으로 생성받으시려면 해당 함수를 이용해주세요.) 변경 원하시면 {@link #getSubmissionFragment(Class, String, int, int)}
   * 기본적으로 해당 템플릿은 폼 진행 페이지 SimpleTabIndicator를 활용합니다.(PFViewPagerTab).
   *
   * @param toolbarRes      Activity에 Toolbar가 있다면 해당 아래 받아온 리소스 ID를 가져오고, 아니라면 0을 넣어주세요.
   * @param titleView       Toolbar가 있다면 해당 배너 텍스트로 바꾸고 싶으시면 bannerTitleString를 이용해 Toolbar Titleview 가져오고 0을 넣어주세요.
   * @return 탭 레이아웃을 가진 폼 리스트 프레그먼트 객체를 받습니다.
   */
  public Fragment getSubmissionFragment(@Nullable String customerTitle,
                                        @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
    // Uses the default submissions host fragment class.
    return getSubmissionFragment(PFNativeSubmissionsHostFragment.class, customerTitle,toolbarRes, titleView);
  }
  /**
   * Submission Viewpager Fragment. (원하는 템플릿을 상속받아 생성할때.)<br/><br/>
   * 기본적으로 해당 템플릿은 폼 진행 페이지 SimpleTabIndicator를 활용합니다.(PFViewPagerTab).
   *
   * @param instanceClass   Extend Class 비동기로 인해 필요.
   * @param toolbarRes      Activity에 Toolbar가 있다면 해당 아래 받아온 리소스 ID를 가져오고, 아니라면 0을 넣어주세요.
   * @param titleView       Toolbar가 있다면 해당 배너 텍스트로 바꾸고 싶으시면 bannerTitleString를 이용해 Toolbar Titleview 가져오고 0을 넣어주세요.
   * @return 탭 레이아웃을 가진 폼 리스트 프레그먼트 객체를 받습니다.
   */
  public Fragment getSubmissionFragment(Class<? extends PFNativeSubmissionsHostFragment> instanceClass,
                                        @Nullable String customerTitle,
                                        @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
    return PFNativeSubmissionsHostFragment.newInstance(instanceClass, customerTitle, toolbarRes, titleView);
  }

  /**
   * 펜딩 된 폼들 가져오기.
   *
   * @param listener Listener을 통해서 펜딩된 폼들을 배열로 가져옵니다.
   */
  public void getPendingForms(final PFRequestListener<ArrayList<PFForm>> listener) {
    PFFormsProvider.getInstance(appComponent).requestPendingForms(listener);
  }

  /**
   * Synchronous counterpart of getPendingForms. The list is returned directly instead of through a
   * listener.
   */
  public ArrayList<PFForm> requestPendingFormsSync() {
    return PFFormsProvider.getInstance(appComponent).requestPendingFormsSync();
  }

  /**
   * 펜딩 된 폼 모두 제출.
   *
   * @param listener 펜딩 이후에 모두 제출
   */
  public void submitAllPendingForms(PFSubmissionManager.SubmissionManagerListener listener) {
    PFSubmissionManager.getInstance(appComponent).submitAllPendingForms(listener);
  }

  /**
   * 폼 배열 제출하기.
   *
   * @param context   Context.
   * @param forms     배열 펜딩폼(at 바로 위 코드처럼 requestPendingForms 호출로 부터 얻은 배열로 Submitforms 가능.
   * @param listener  SubmissionManagerListener.
   */
  public void submitForms(Context context, ArrayList<PFForm> forms, PFSubmissionManager.SubmissionManagerListener listener) {
    // Each form is submitted separately with the same listener, so the listener may fire once per
    // form. An empty list makes no calls and the listener never fires. A missing form shows its
    // own dialog and the loop continues.
    for(PFForm form: forms) {
      submitForm(context, form, listener);
    }
  }


  /**
   * 펜딩 폼 제출하기.
   *
   * @param context       Context.
   * @param form          펜딩 폼 객체.
   * @param listener      SubmissionManagerListener.
   */
  public void submitForm(Context context, PFForm form, PFSubmissionManager.SubmissionManagerListener listener) {
    // Submit as 'form_id' and 'conduct_id'.
    submitForm(context, form.id, form.conduct_id, listener);
  }

  /**
   * 펜딩 폼 제출하기.
   *
   * @param context       Context.
   * @param formID        Form id.
   * @param conductID     Conduct id.
   * @param listener      SubmissionManagerListener
   */
  public void submitForm(Context context, String formID, String conductID, PFSubmissionManager.SubmissionManagerListener listener) {
    // The submission is made only when a pending entry exists for this exact formID and conductID
    // pair. Otherwise a dialog is shown and the listener is not called.
    if(PFFormsProvider.getInstance(appComponent).isPendingFromExist(formID, conductID)) {
      PFSubmissionManager.getInstance(appComponent).submitForm(formID, conductID, listener);
    } else {
      UIUtils.showConfirmDialog(context, String.format("Cannot find form with form id: \"%s\", conduct id: \"%s\"", formID, conductID), null);
    }
  }

  /**
   * Callback contract for the request methods above. Each request ends in either success with its
   * response or failure with a message.
   */
  public interface PFRequestListener<T> {
    void onRequestSuccess(T response);
    void onRequestFail(String errorMsg);
  }
}
