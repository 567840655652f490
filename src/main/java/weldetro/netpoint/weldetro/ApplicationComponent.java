/*
 * Dagger singleton component built from ApplicationModule. Each inject method fills the @Inject
 * members of exactly the class named in its parameter, so a subclass needs its own method; the
 * no-argument methods hand the module's singletons to code holding only this component.
 */
package weldetro.netpoint.weldetro;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {
    // ---- application, utilities, practice choice ----
    void inject(WeldeTroApplication application);

    void inject(weldetro.netpoint.weldetro.utility.ApiUtility apiUtility);

    void inject(weldetro.netpoint.weldetro.activities.SplashActivity activity);

    void inject(weldetro.netpoint.weldetro.ui.introduction.IntroductionActivity activity);

    void inject(weldetro.netpoint.weldetro.ui.introduction.IntroductionFragment fragment);

    void inject(weldetro.netpoint.weldetro.activities.orthoSelectorActivity.OrthoFragment fragment);

    // Provisions for the per-screen components
    android.content.SharedPreferences sharedPreferences();

    // Exposes the one Retrofit API proxy that ApplicationModule builds.
    weldetro.netpoint.weldetro.api.WeldeTroV4Api weldeTroApi();

    weldetro.netpoint.weldetro.sessions.PatientSessionHandler patientSessionHandler();

    weldetro.netpoint.weldetro.sessions.OrthoSessionHandler orthoSessionHandler();

    weldetro.netpoint.weldetro.utility.ImageLoader imageLoader();

    weldetro.netpoint.weldetro.utility.NotificationHandler notificationHandler();

    // ---- accounts ----
    void inject(weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountFragment fragment);

    // Takes the PincodeFragment class nested in PincodeActivity, not the activity.
    void inject(weldetro.netpoint.weldetro.ui.pincode.PincodeActivity.PincodeFragment fragment);

    void inject(weldetro.netpoint.weldetro.activities.beaconLoginActivity.BeaconLoginActivity activity);

    // ---- appointment wizards ----
    void inject(weldetro.netpoint.weldetro.ui.appointments.edit.modify.ChangeAppointmentFragment fragment);

    void inject(weldetro.netpoint.weldetro.ui.appointments.edit.create.CreateAppointmentFragment fragment);

    // ---- extra modules ----
    void inject(weldetro.netpoint.weldetro.ui.landingpage.LandingPageFragment fragment);

    // ---- drawer, notifications ----
    void inject(weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity activity);

    // A service is injected the same way as the activities and fragments above.
    void inject(weldetro.netpoint.weldetro.notification.RegistrationIntentService service);
}
