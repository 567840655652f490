/*
 * Loads appointment lists for AppointmentView through the subscribe flow of LcePersonalPresenter.
 * Its isEmpty override decides when the empty state replaces the content.
 */
package weldetro.netpoint.weldetro.ui.appointments.view;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

import java.util.List;

public class AppointmentPresenter extends LcePersonalPresenter<AppointmentView, List<Appointment>> {

    private final IModel<List<Appointment>> model;

    public AppointmentPresenter(PatientSessionHandler patientSessionHandler, IModel<List<Appointment>> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // getData receives the inverse of the flag: a normal load passes true and a
        // pull-to-refresh passes false. subscribe keeps the original flag.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    /**
     * An empty list is still shown: every patient gets a group with the "no appointments" row.
     */
    @Override
    protected boolean isEmpty(List<Appointment> data) {
        return data == null;
    }
}
