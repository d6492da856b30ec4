/*
 * Wires the activity-level object graph: it builds presenters and submission handlers and writes
 * them, together with shared views, services and options, into the fields of the SDK's fragments
 * and one dialog. A Builder takes an ActivityModule and a parent AppComponent, and initialize
 * wraps the module's footer, title, toolbar, spice-manager and context factories, plus the login
 * presenter factory, in DoubleCheck providers, so each of those six values is created at most once
 * per component, on first use. Service, file service, options and submission queue are instead
 * fetched from the AppComponent at every use and null-checked. Each public inject overload
 * forwards to a private method that sets the base-fragment fields first and the subclass's own
 * fields after, and every presenter except LoginPresenter is built new for each injection.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_ContextFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_FooterViewFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_SpiceManagerFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_TitleViewFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_ToolbarFactory;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.presenter.ConductWebPresenter;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter;
import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter;
import com.telvivo.sdk.android.presenter.ListWebPresenter;
import com.telvivo.sdk.android.presenter.LoginPresenter;
import com.telvivo.sdk.android.presenter.LoginPresenter_Factory;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter;
import com.telvivo.sdk.android.presenter.SiteIdPresenter;
import com.telvivo.sdk.android.presenter.SplashPresenter;
import com.telvivo.sdk.android.presenter.Submission.Filter.PFFilterDetailPresenter;
import com.telvivo.sdk.android.presenter.Submission.Filter.PFFilterListPresenter;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFFilterQuestionListPresenter;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFFilterQuestionOverviewPresenter;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFQuestionDetailPresenter;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionEmailPresenter;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionFormListPresenter;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionListPresenter;
import com.telvivo.sdk.android.presenter.UploadWebPresenter;
import com.telvivo.sdk.android.presenter.WebLoginPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeHostFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeListFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactUserNativeDetailFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactUserNativeDetailFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativeFormListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativePendingListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFSubmissionEmailDialog;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFSubmissionEmailDialog_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionDetailFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionDetailFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionOverviewFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionOverviewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail.PFFilterDetailFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail.PFFilterDetailFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList.PFFilterListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList.PFFilterListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterHostFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterOverviewFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NotificationFragment;
import com.telvivo.sdk.android.view.fragment.NotificationFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SplashFragment;
import com.telvivo.sdk.android.view.fragment.SplashFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * One component instance owns its cached values; two components built from different Builders
 * share nothing except whatever their AppComponent returns.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * DoubleCheck-wrapped, so the module's footer view method runs on the first get() only, and
   * every later get(), from any injector here, returns that same View.
   */
  private Provider<View> footerViewProvider;
  /**
   * Cached like the footer view; every fragment that takes base-fragment fields receives this one
   * TextView.
   */
  private Provider<TextView> titleViewProvider;
  /**
   * One Toolbar for every fragment this component injects. LoginFragment, SplashFragment and
   * SiteIdFragment each read it twice per injection and get the same object both times.
   */
  private Provider<Toolbar> toolbarProvider;
  /**
   * Parent component. It is queried directly for service, file service, options and submission
   * queue each time a presenter or fragment needs one, so nothing it returns is cached here.
   */
  private AppComponent appComponent;
  /**
   * Cached per component, so every presenter and handler built below, and the spiceManager()
   * accessor, share one PFSpiceManager once it exists.
   */
  private Provider<PFSpiceManager> spiceManagerProvider;
  /**
   * Uncached adapter over appComponent.service(). Of the shown code, only the login presenter
   * factory reads it, because that factory takes providers rather than values.
   */
  private Provider<PFService> serviceProvider;
  /**
   * Uncached adapter over appComponent.fileService(); read only by the login presenter factory.
   */
  private Provider<PFFileService> fileServiceProvider;
  /**
   * Uncached adapter over appComponent.options(); read only by the login presenter factory.
   */
  private Provider<PFOptions> optionsProvider;
  /**
   * The only presenter kept for the component's life. Every LoginFragment injected by this
   * component gets the same LoginPresenter, built on first get() from the spice manager, service,
   * file service and options providers.
   */
  private Provider<LoginPresenter> loginPresenterProvider;
  /**
   * Cached context; read by getPFSubmissionHandler and by the context() accessor.
   */
  private Provider<Context> contextProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both the
   * module and the parent component are set.
   */
  private DaggerActivityComponent(Builder builder) {  
    initialize(builder);
  }

  /**
   * Call activityModule(...) and appComponent(...) on the returned Builder, then build(); leaving
   * out either makes build() throw IllegalStateException.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Builds a new WebLoginPresenter on each call, unlike the cached LoginPresenter. Each parent
   * getter is wrapped in checkNotNull, so a null from AppComponent ends the injection with a
   * NullPointerException carrying the message shown.
   */
  private WebLoginPresenter getWebLoginPresenter() {  
    return new WebLoginPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a fresh handler on every call, with no caching, so each presenter below that takes one
   * owns a separate PFSubmissionHandler, while all of them share the cached context and spice
   * manager. Example: one PFNativePendingListFragment injection builds two handlers, one for each
   * of its two presenters. The first call here also creates the context and spice manager if
   * nothing has yet.
   */
  private PFSubmissionHandler getPFSubmissionHandler() {  
    return new PFSubmissionHandler(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), contextProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get());
  }

  /**
   * Arguments go in constructor order: service, file service, spice manager, submission queue,
   * handler, options. The handler is built by getPFSubmissionHandler before the presenter is
   * constructed and is handed over, not shared.
   */
  private ConductWebPresenter getConductWebPresenter() {  
    return new ConductWebPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same six dependencies as the conduct presenter, each call producing a new ListWebPresenter
   * with its own handler.
   */
  private ListWebPresenter getListWebPresenter() {  
    return new ListWebPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Shared by three fragment types (simple web view, notification, contact list web view), but
   * each injection gets its own BaseWebPresenter instance and handler.
   */
  private BaseWebPresenter getBaseWebPresenter() {  
    return new BaseWebPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Takes the spice manager first, then options, service and file service; it gets no submission
   * queue or handler. Building it is what first creates the spice manager if no earlier injection
   * has.
   */
  private SplashPresenter getSplashPresenter() {  
    return new SplashPresenter(spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Needs only options and file service. Because it never touches spiceManagerProvider, a
   * SiteIdFragment injection on its own does not create the spice manager.
   */
  private SiteIdPresenter getSiteIdPresenter() {  
    return new SiteIdPresenter(Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Takes a new submission handler plus the queue. Building that handler reads the cached context
   * and spice manager, creating them on first use.
   */
  private UploadWebPresenter getUploadWebPresenter() {  
    return new UploadWebPresenter(getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same six dependencies as the web presenters, in the same order, with a new handler per call.
   */
  private ContactListNativeHostPresenter getContactListNativeHostPresenter() {  
    return new ContactListNativeHostPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * New list presenter per call; its handler is separate from the one the host presenter receives,
   * even when both fragments are shown together.
   */
  private ContactListNativeListPresenter getContactListNativeListPresenter() {  
    return new ContactListNativeListPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * New detail presenter per call, built from the same six dependencies as the other contact
   * presenters.
   */
  private ContactUserDetailPresenter getContactUserDetailPresenter() {  
    return new ContactUserDetailPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Called from two injectors: the form list fragment and the pending list fragment each receive
   * their own instance.
   */
  private NativeFormListPresenter getNativeFormListPresenter() {  
    return new NativeFormListPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Six dependencies like the form list presenter, with yet another handler of its own.
   */
  private NativePendingListPresenter getNativePendingListPresenter() {  
    return new NativePendingListPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get(), Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"), getPFSubmissionHandler(), Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Needs only service, file service and the cached spice manager; no queue, handler or options.
   */
  private PFSubmissionFormListPresenter getPFSubmissionFormListPresenter() {  
    return new PFSubmissionFormListPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get());
  }

  /**
   * Same three dependencies as the forms list presenter, new instance per call.
   */
  private PFSubmissionListPresenter getPFSubmissionListPresenter() {  
    return new PFSubmissionListPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get());
  }

  /**
   * Needs only the spice manager, so neither AppComponent nor the null checks are involved here.
   */
  private PFFilterQuestionOverviewPresenter getPFFilterQuestionOverviewPresenter() {  
    return new PFFilterQuestionOverviewPresenter(spiceManagerProvider.get());
  }

  /**
   * Only the spice manager; new presenter per call.
   */
  private PFFilterQuestionListPresenter getPFFilterQuestionListPresenter() {  
    return new PFFilterQuestionListPresenter(spiceManagerProvider.get());
  }

  /**
   * Only the spice manager; used by the question detail fragment.
   */
  private PFQuestionDetailPresenter getPFQuestionDetailPresenter() {  
    return new PFQuestionDetailPresenter(spiceManagerProvider.get());
  }

  /**
   * File service and spice manager, in that order.
   */
  private PFFilterDetailPresenter getPFFilterDetailPresenter() {  
    return new PFFilterDetailPresenter(Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get());
  }

  /**
   * Service and spice manager, in that order.
   */
  private PFFilterListPresenter getPFFilterListPresenter() {  
    return new PFFilterListPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get());
  }

  /**
   * Service and spice manager; used only by the email dialog.
   */
  private PFSubmissionEmailPresenter getPFSubmissionEmailPresenter() {  
    return new PFSubmissionEmailPresenter(Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"), spiceManagerProvider.get());
  }

  /**
   * Runs once, from the constructor. It only wraps and stores factories; DoubleCheck defers each
   * wrapped factory's work to its first get(), so no module view, spice manager, context or login
   * presenter exists yet when this returns.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // builder.activityModule is non-null here because build() refused to proceed otherwise.
    this.footerViewProvider = DoubleCheck.provider(ActivityModule_FooterViewFactory.create(builder.activityModule));
    this.titleViewProvider = DoubleCheck.provider(ActivityModule_TitleViewFactory.create(builder.activityModule));
    this.toolbarProvider = DoubleCheck.provider(ActivityModule_ToolbarFactory.create(builder.activityModule));
    // The adapters below receive builder.appComponent directly, so they and this field refer to
    // the same parent.
    this.appComponent = builder.appComponent;
    this.spiceManagerProvider = DoubleCheck.provider(ActivityModule_SpiceManagerFactory.create(builder.activityModule));
    this.serviceProvider = new AppComponentServiceProvider(builder.appComponent);
    this.fileServiceProvider = new AppComponentFileServiceProvider(builder.appComponent);
    this.optionsProvider = new AppComponentOptionsProvider(builder.appComponent);
    // Must come after spiceManagerProvider and the three adapters are assigned: the factory
    // captures these provider references now, and a field still null at this point would be
    // captured as null.
    this.loginPresenterProvider = DoubleCheck.provider(LoginPresenter_Factory.create(spiceManagerProvider, serviceProvider, fileServiceProvider, optionsProvider));
    // Assigned last without harm, since it is read only by getPFSubmissionHandler and context(),
    // both of which run after construction.
    this.contextProvider = DoubleCheck.provider(ActivityModule_ContextFactory.create(builder.activityModule));
  }

  /**
   * Each public inject overload forwards to a private method that returns the same instance; that
   * return value is ignored here.
   */
  @Override
  public void inject(LoginFragment loginFragment) {  
    injectLoginFragment(loginFragment);
  }

  /**
   * Injects base fields and a newly built WebLoginPresenter.
   */
  @Override
  public void inject(WebLoginFragment webLoginFragment) {  
    injectWebLoginFragment(webLoginFragment);
  }

  /**
   * Base fields plus the file service, but no presenter.
   */
  @Override
  public void inject(BaseWebViewFragment baseWebViewFragment) {  
    injectBaseWebViewFragment(baseWebViewFragment);
  }

  /**
   * Adds a conduct presenter and options on top of the base and file service fields.
   */
  @Override
  public void inject(ConductWebViewFragment conductWebViewFragment) {  
    injectConductWebViewFragment(conductWebViewFragment);
  }

  @Override
  public void inject(ListWebViewFragment listWebViewFragment) {  
    injectListWebViewFragment(listWebViewFragment);
  }

  @Override
  public void inject(SimpleWebViewFragment simpleWebViewFragment) {  
    injectSimpleWebViewFragment(simpleWebViewFragment);
  }

  @Override
  public void inject(SplashFragment splashFragment) {  
    injectSplashFragment(splashFragment);
  }

  @Override
  public void inject(SiteIdFragment siteIdFragment) {  
    injectSiteIdFragment(siteIdFragment);
  }

  /**
   * Goes to an injector that skips the base fields entirely.
   */
  @Override
  public void inject(FileUploadFragment fileUploadFragment) {  
    injectFileUploadFragment(fileUploadFragment);
  }

  @Override
  public void inject(NotificationFragment notificationFragment) {  
    injectNotificationFragment(notificationFragment);
  }

  @Override
  public void inject(PFContactListWebViewFragment pFContactListWebViewFragment) {  
    injectPFContactListWebViewFragment(pFContactListWebViewFragment);
  }

  @Override
  public void inject(PFContactListNativeHostFragment pFContactListNativeHostFragment) {  
    injectPFContactListNativeHostFragment(pFContactListNativeHostFragment);
  }

  @Override
  public void inject(PFContactListNativeListFragment pFContactListNativeListFragment) {  
    injectPFContactListNativeListFragment(pFContactListNativeListFragment);
  }

  @Override
  public void inject(PFContactUserNativeDetailFragment pFContactUserNativeDetailFragment) {  
    injectPFContactUserNativeDetailFragment(pFContactUserNativeDetailFragment);
  }

  /**
   * Only the four base fields; this fragment receives no presenter.
   */
  @Override
  public void inject(TutorialHostFragment tutorialHostFragment) {  
    injectTutorialHostFragment(tutorialHostFragment);
  }

  @Override
  public void inject(PFNativeFormListFragment pFNativeFormListFragment) {  
    injectPFNativeFormListFragment(pFNativeFormListFragment);
  }

  @Override
  public void inject(PFNativePendingListFragment pFNativePendingListFragment) {  
    injectPFNativePendingListFragment(pFNativePendingListFragment);
  }

  @Override
  public void inject(PFNativeSubmissionFormsListFragment pFNativeSubmissionFormsListFragment) {  
    injectPFNativeSubmissionFormsListFragment(pFNativeSubmissionFormsListFragment);
  }

  /**
   * Only base fields, like the other host fragments.
   */
  @Override
  public void inject(PFNativeSubmissionsHostFragment pFNativeSubmissionsHostFragment) {  
    injectPFNativeSubmissionsHostFragment(pFNativeSubmissionsHostFragment);
  }

  @Override
  public void inject(PFNativeSubmissionListFragment pFNativeSubmissionListFragment) {  
    injectPFNativeSubmissionListFragment(pFNativeSubmissionListFragment);
  }

  @Override
  public void inject(PFFilterQuestionOverviewFragment pFFilterQuestionOverviewFragment) {  
    injectPFFilterQuestionOverviewFragment(pFFilterQuestionOverviewFragment);
  }

  @Override
  public void inject(PFFilterQuestionListFragment pFFilterQuestionListFragment) {  
    injectPFFilterQuestionListFragment(pFFilterQuestionListFragment);
  }

  @Override
  public void inject(PFFilterQuestionDetailFragment pFFilterQuestionDetailFragment) {  
    injectPFFilterQuestionDetailFragment(pFFilterQuestionDetailFragment);
  }

  /**
   * Only base fields; the filter fragments it hosts are injected separately.
   */
  @Override
  public void inject(PFFilterHostFragment pFFilterHostFragment) {  
    injectPFFilterHostFragment(pFFilterHostFragment);
  }

  @Override
  public void inject(PFFilterDetailFragment pFFilterDetailFragment) {  
    injectPFFilterDetailFragment(pFFilterDetailFragment);
  }

  @Override
  public void inject(PFFilterListFragment pFFilterListFragment) {  
    injectPFFilterListFragment(pFFilterListFragment);
  }

  @Override
  public void inject(PFFilterOverviewFragment pFFilterOverviewFragment) {  
    injectPFFilterOverviewFragment(pFFilterOverviewFragment);
  }

  /**
   * Dialog path: no base fields, only its presenter.
   */
  @Override
  public void inject(PFSubmissionEmailDialog pFSubmissionEmailDialog) {  
    injectPFSubmissionEmailDialog(pFSubmissionEmailDialog);
  }

  /**
   * Returns the cached spice manager, the same object every presenter here received; if no
   * injection has needed it yet, this call creates it.
   */
  @Override
  public PFSpiceManager spiceManager() {  
    return spiceManagerProvider.get();
  }

  /**
   * Returns the cached context, the one every submission handler built here was given.
   */
  @Override
  public Context context() {  
    return contextProvider.get();
  }

  /**
   * Base fields first, then LoginFragment's own. Toolbar and footer view are written twice, once
   * through each injector, and both writes carry the same object because those providers are
   * cached.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    // A null service from the parent throws here, after footer, title and toolbar are already set,
    // leaving the fragment partly injected.
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // Cached, so a LoginFragment recreated while this component lives gets the presenter the
    // earlier one had, including any state it holds.
    LoginFragment_MembersInjector.injectLoginPresenter(instance, loginPresenterProvider.get());
    LoginFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    LoginFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    return instance;
  }

  private WebLoginFragment injectWebLoginFragment(WebLoginFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // A new presenter per injection, in contrast to the login path.
    WebLoginFragment_MembersInjector.injectWebLoginPresenter(instance, getWebLoginPresenter());
    return instance;
  }

  /**
   * Gets no presenter, only the base fields and the file service.
   */
  private BaseWebViewFragment injectBaseWebViewFragment(BaseWebViewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // The submission-fragment injector adds the file service on top of the base fields; the web
    // view, notification and native form list paths use it too.
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ConductWebViewFragment injectConductWebViewFragment(ConductWebViewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // Presenter is built, with its own handler, before options are fetched, so a null options
    // value from the parent throws only after the presenter exists.
    ConductWebViewFragment_MembersInjector.injectWebPresenter(instance, getConductWebPresenter());
    ConductWebViewFragment_MembersInjector.injectPfOptions(instance, Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ListWebViewFragment injectListWebViewFragment(ListWebViewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // New ListWebPresenter with its own handler for each injection.
    ListWebViewFragment_MembersInjector.injectWebPresenter(instance, getListWebPresenter());
    return instance;
  }

  private SimpleWebViewFragment injectSimpleWebViewFragment(SimpleWebViewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // Simple web view receives a BaseWebPresenter, not a subclass-specific one.
    SimpleWebViewFragment_MembersInjector.injectWebPresenter(instance, getBaseWebPresenter());
    return instance;
  }

  private SplashFragment injectSplashFragment(SplashFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // Building the splash presenter creates the spice manager if no earlier injection did. The
    // toolbar and footer written next are the same objects the base injector just set.
    SplashFragment_MembersInjector.injectSplashPresenter(instance, getSplashPresenter());
    SplashFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    SplashFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    return instance;
  }

  private SiteIdFragment injectSiteIdFragment(SiteIdFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // Building this presenter does not touch the spice manager.
    SiteIdFragment_MembersInjector.injectSiteIdPresenter(instance, getSiteIdPresenter());
    SiteIdFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    SiteIdFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    // File service is fetched from the parent again here, separate from the fetch inside
    // getSiteIdPresenter.
    SiteIdFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // The service is fetched a second time for this injector; unlike the cached views, each fetch
    // is a separate call to the parent.
    SiteIdFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Skips the base-fragment injector: no footer, title, toolbar or service are set, only the
   * upload presenter and the queue.
   */
  private FileUploadFragment injectFileUploadFragment(FileUploadFragment instance) {  
    FileUploadFragment_MembersInjector.injectUploadPresenter(instance, getUploadWebPresenter());
    // The queue is fetched after the presenter is built, so a null queue throws only once the
    // upload presenter is already injected.
    FileUploadFragment_MembersInjector.injectSubmissionQueue(instance, Preconditions.checkNotNull(appComponent.submissionQueue(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private NotificationFragment injectNotificationFragment(NotificationFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // Each notification fragment gets its own BaseWebPresenter and handler.
    NotificationFragment_MembersInjector.injectWebPresenter(instance, getBaseWebPresenter());
    return instance;
  }

  private PFContactListWebViewFragment injectPFContactListWebViewFragment(PFContactListWebViewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // Same presenter type as the simple web view, new instance per injection.
    PFContactListWebViewFragment_MembersInjector.injectWebPresenter(instance, getBaseWebPresenter());
    return instance;
  }

  /**
   * Base fields plus a new host presenter; no file service is injected on this path.
   */
  private PFContactListNativeHostFragment injectPFContactListNativeHostFragment(PFContactListNativeHostFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // Its handler is separate from the one given to the native list presenter.
    PFContactListNativeHostFragment_MembersInjector.injectPresenter(instance, getContactListNativeHostPresenter());
    return instance;
  }

  private PFContactListNativeListFragment injectPFContactListNativeListFragment(PFContactListNativeListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // New list presenter per injection.
    PFContactListNativeListFragment_MembersInjector.injectPresenter(instance, getContactListNativeListPresenter());
    return instance;
  }

  private PFContactUserNativeDetailFragment injectPFContactUserNativeDetailFragment(PFContactUserNativeDetailFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    // New detail presenter per injection, with its own handler.
    PFContactUserNativeDetailFragment_MembersInjector.injectPresenter(instance, getContactUserDetailPresenter());
    return instance;
  }

  /**
   * Only the four base fields.
   */
  private TutorialHostFragment injectTutorialHostFragment(TutorialHostFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Base, submission and form-list injectors in that order.
   */
  private PFNativeFormListFragment injectPFNativeFormListFragment(PFNativeFormListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    PFNativeFormListFragment_MembersInjector.injectPresenter(instance, getNativeFormListPresenter());
    // File service is written a second time through the form-list injector; each write is a
    // separate call to the parent.
    PFNativeFormListFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Runs the form-list injector as well as its own, so it ends up holding both a
   * NativeFormListPresenter and a NativePendingListPresenter. These are separate objects, each
   * with its own submission handler, so this one injection builds two handlers and fetches the
   * file service three times.
   */
  private PFNativePendingListFragment injectPFNativePendingListFragment(PFNativePendingListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    SubmissionFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    PFNativeFormListFragment_MembersInjector.injectPresenter(instance, getNativeFormListPresenter());
    PFNativeFormListFragment_MembersInjector.injectPfFileService(instance, Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method"));
    // Written last, after the form-list presenter is already set.
    PFNativePendingListFragment_MembersInjector.injectPresenter(instance, getNativePendingListPresenter());
    return instance;
  }

  /**
   * Base fields plus a presenter needing only service, file service and spice manager.
   */
  private PFNativeSubmissionFormsListFragment injectPFNativeSubmissionFormsListFragment(PFNativeSubmissionFormsListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFNativeSubmissionFormsListFragment_MembersInjector.injectPresenter(instance, getPFSubmissionFormListPresenter());
    return instance;
  }

  /**
   * Only the four base fields.
   */
  private PFNativeSubmissionsHostFragment injectPFNativeSubmissionsHostFragment(PFNativeSubmissionsHostFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Base fields plus a new submission list presenter.
   */
  private PFNativeSubmissionListFragment injectPFNativeSubmissionListFragment(PFNativeSubmissionListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFNativeSubmissionListFragment_MembersInjector.injectPresenter(instance, getPFSubmissionListPresenter());
    return instance;
  }

  /**
   * Presenter here needs only the spice manager.
   */
  private PFFilterQuestionOverviewFragment injectPFFilterQuestionOverviewFragment(PFFilterQuestionOverviewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFFilterQuestionOverviewFragment_MembersInjector.injectPresenter(instance, getPFFilterQuestionOverviewPresenter());
    return instance;
  }

  /**
   * Base fields plus a spice-manager-only presenter.
   */
  private PFFilterQuestionListFragment injectPFFilterQuestionListFragment(PFFilterQuestionListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFFilterQuestionListFragment_MembersInjector.injectPresenter(instance, getPFFilterQuestionListPresenter());
    return instance;
  }

  /**
   * Base fields plus a new question detail presenter.
   */
  private PFFilterQuestionDetailFragment injectPFFilterQuestionDetailFragment(PFFilterQuestionDetailFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFFilterQuestionDetailFragment_MembersInjector.injectPresenter(instance, getPFQuestionDetailPresenter());
    return instance;
  }

  /**
   * Only the four base fields.
   */
  private PFFilterHostFragment injectPFFilterHostFragment(PFFilterHostFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Presenter takes file service and spice manager.
   */
  private PFFilterDetailFragment injectPFFilterDetailFragment(PFFilterDetailFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFFilterDetailFragment_MembersInjector.injectPresenter(instance, getPFFilterDetailPresenter());
    return instance;
  }

  /**
   * Presenter takes service and spice manager.
   */
  private PFFilterListFragment injectPFFilterListFragment(PFFilterListFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    PFFilterListFragment_MembersInjector.injectPresenter(instance, getPFFilterListPresenter());
    return instance;
  }

  /**
   * Only the four base fields.
   */
  private PFFilterOverviewFragment injectPFFilterOverviewFragment(PFFilterOverviewFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Like the upload fragment, the dialog gets no base-fragment fields, only its email presenter.
   */
  private PFSubmissionEmailDialog injectPFSubmissionEmailDialog(PFSubmissionEmailDialog instance) {  
    PFSubmissionEmailDialog_MembersInjector.injectPresenter(instance, getPFSubmissionEmailPresenter());
    return instance;
  }

  /**
   * Collects the two required inputs; both stay null until their setter is called.
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private AppComponent appComponent;
  
    private Builder() {  
    }
  
    /**
     * Checks activityModule before appComponent, so with neither set the message names
     * ActivityModule. Each call returns a new component with its own cached views, spice manager,
     * context and login presenter.
     */
    public ActivityComponent build() {  
      if (activityModule == null) {
        throw new IllegalStateException("com.telvivo.sdk.android.internal.di.modules.ActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("com.telvivo.sdk.android.internal.di.components.AppComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }
  
    /**
     * Null is rejected at once with NullPointerException; calling again replaces the module set
     * earlier.
     */
    public Builder activityModule(ActivityModule activityModule) {  
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  
    /**
     * Same null rejection as the module setter; the last value set is the one build() uses.
     */
    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
  
  /**
   * Calls appComponent.service() on every get(), with no caching here; whether the same object
   * comes back each time depends on the parent.
   */
  private static class AppComponentServiceProvider implements Provider<PFService> {
    private final AppComponent appComponent;
  
    AppComponentServiceProvider(AppComponent appComponent) {  
      this.appComponent = appComponent;
    }
  
    @Override
    public PFService get() {  
      return Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same uncached pass-through as the service adapter, for the file service.
   */
  private static class AppComponentFileServiceProvider implements Provider<PFFileService> {
    private final AppComponent appComponent;
  
    AppComponentFileServiceProvider(AppComponent appComponent) {  
      this.appComponent = appComponent;
    }
  
    @Override
    public PFFileService get() {  
      return Preconditions.checkNotNull(appComponent.fileService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same uncached pass-through as the other two adapters, for options.
   */
  private static class AppComponentOptionsProvider implements Provider<PFOptions> {
    private final AppComponent appComponent;
  
    AppComponentOptionsProvider(AppComponent appComponent) {  
      this.appComponent = appComponent;
    }
  
    @Override
    public PFOptions get() {  
      return Preconditions.checkNotNull(appComponent.options(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
