/*
 * Sends edited debtor data to the model and reports the outcome to the edit view. updateData shows
 * loading, runs changeNAWData on the IO scheduler with callbacks on the main thread, and keeps the
 * subscription so detachView can unsubscribe it. A successful response calls showSuccess, an
 * unsuccessful one calls showData with the submitted data and that response, and a null response
 * or an error calls showError.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo.edit;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWDebtorResponse;
import weldetro.netpoint.weldetro.mvpmodel.PatientDebtorModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalPresenter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Presenter for editing the debtor details
 */
public class DebtorInfoEditPresenter extends PersonalPresenter<DebtorInfoEditView> {

    private final PatientDebtorModel debtorInfoModel;

    private Subscription subscription;

    public DebtorInfoEditPresenter(PatientSessionHandler patientSessionHandler, PatientDebtorModel patientDebtorModel) {
        debtorInfoModel = patientDebtorModel;

    }

    /**
     * Detaches the View from the presenter.
     * Will unsubscribe from the {@link #subscription}.
     */
    @Override
    public void detachView() {
        super.detachView();
        // Stays null until the first updateData call, hence the check.
        if (subscription != null) {
            subscription.unsubscribe();
        }

    }

    /**
     * Submits the edited debtor data and shows the result
     */
    public void updateData(PatientDebtorData debtorData) {
        checkViewAttached();
        getMvpView().showLoading();
       // subscribeOn affects the source wherever it sits in the chain, so the request runs on IO
       // even though observeOn comes first.
       subscription  = debtorInfoModel.changeNAWData(debtorData)
                .observeOn(AndroidSchedulers.mainThread())
               .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PatientNAWDebtorResponse>() {
            // Nothing to do on completion; the view state is already set in onNext or onError.
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                Timber.e(e,"onError %s", e.getLocalizedMessage());
                getMvpView().showError();
            }

            @Override
            public void onNext(PatientNAWDebtorResponse result) {
                Timber.d("onNext %s", result);

                // A null result is handled the same way as an error.
                if (null != result) {
                    // If the update was not successful, show the data again together with the response.
                    if(result.IsSuccessful()){
                        getMvpView().showSuccess();
                    }
                    else {
                        // Re-shows the data exactly as submitted, captured from the updateData
                        // argument, so the user's edits remain in the form.
                        getMvpView().showData(debtorData, result);
                    }
                }
                else {
                    getMvpView().showError();
                }
            }
        });
    }


}
