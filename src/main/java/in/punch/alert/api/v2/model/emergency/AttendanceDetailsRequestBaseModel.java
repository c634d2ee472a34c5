/*
 * Wraps one attendance request under the field name oSubmitAttendanceReport, so a serializer
 * working from field names nests the request under that key.
 */
package in.punch.alert.api.v2.model.emergency;

public class AttendanceDetailsRequestBaseModel {

    private AttendanceDetailsRequestModel oSubmitAttendanceReport;

    public void setoSubmitAttendanceReport(AttendanceDetailsRequestModel oSubmitAttendanceReport) {
        this.oSubmitAttendanceReport = oSubmitAttendanceReport;
    }

    public AttendanceDetailsRequestModel getoSubmitAttendanceReport() {
        return oSubmitAttendanceReport;
    }
}
