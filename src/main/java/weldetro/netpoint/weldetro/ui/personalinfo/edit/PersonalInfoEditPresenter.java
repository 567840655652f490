/*
 * Sends edited personal data through PersonalInfoModel.changeNAWData on the io scheduler and
 * reports the result to the attached view on the main thread. A non-null successful response leads
 * to showSuccess, an unsuccessful one to showData with the submitted data, and a null response or
 * an error to showError. The latest subscription is kept so detachView can cancel it.
 */
package weldetro.netpoint.weldetro.ui.personalinfo.edit;

import weldetro.netpoint.weldetro.api.Data.Request.Patient.NAWUpdateData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWUpdateResponse;
import weldetro.netpoint.weldetro.mvpmodel.PersonalInfoModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalPresenter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PersonalInfoEditPresenter extends PersonalPresenter<PersonalInfoEditView> {

    private final PersonalInfoModel personalInfoModel;
    private Subscription subscription;

    public PersonalInfoEditPresenter(PatientSessionHandler sessionHandler, PersonalInfoModel personalInfoModel) {
        this.personalInfoModel = personalInfoModel;
    }

    @Override
    public void detachView() {
        super.detachView();

        // The subscription is null until the first updateData call.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void updateData(NAWUpdateData nawData) {
        checkViewAttached();

        // The loading state is shown before the request starts, so it is visible even if the
        // response comes back at once.
        getMvpView().showLoading();
        // Each call replaces the stored subscription, so detachView cancels only the most recent
        // request.
        subscription = personalInfoModel
                .changeNAWData(nawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PatientNAWUpdateResponse>() {

                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "onError %s", e.getLocalizedMessage());
                        getMvpView().showError();
                    }

                    @Override
                    public void onNext(PatientNAWUpdateResponse nawUpdateResponse) {
                        Timber.d("onNext %s", nawUpdateResponse);
                        if (nawUpdateResponse != null) {
                            if(nawUpdateResponse.IsSuccessful()){
                                getMvpView().showSuccess();
                            } else {
                                // Passes back the same object that was submitted, so the form
                                // keeps the user's values next to the failure notice.
                                getMvpView().showData(nawData, nawUpdateResponse);
                            }
                        } else {
                            getMvpView().showError();
                        }
                    }
                });
    }
}
