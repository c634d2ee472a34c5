/*
 * Four shared Role instances with no fields serve as markers that are compared by reference. One
 * method maps server text to a marker, and the other maps a marker to a map pin drawable.
 */
package in.punch.alert.datamodels;

import in.punch.alert.R;

public class Role
{
    public static final Role FacultyStaff = new Role();
    public static final Role Responder = new Role();
    public static final Role Student = new Role();
    public static final Role ReportedBy = new Role();

    /**
     * Matching is exact and case-sensitive. "UL2" gives FacultyStaff, "UL1" gives Responder and
     * "UL3" gives Student, while "ReportedBy" has no code form. Anything else, or null, gives
     * null.
     */
    public static Role getRoleFromString(String roleString)
    {
        if(roleString == null)
        {
            return null;
        }

        if(roleString.equals("Faculty/Staff") || roleString.equals("UL2"))
        {
            return FacultyStaff;
        }

        if(roleString.equals("Responder") || roleString.equals("UL1"))
        {
            return Responder;
        }

        if(roleString.equals("Student") || roleString.equals("UL3"))
        {
            return Student;
        }

        if(roleString.equals("ReportedBy"))
        {
            return ReportedBy;
        }

        return null;
    }

    /**
     * Uses == on the shared instances, so only the four constants match. Null or any other Role
     * gives 0.
     */
    public static int getPinResourceForRole(Role role)
    {
        if(role == FacultyStaff)
        {
            return R.drawable.map_pin_green_faculty_staff;
        }

        if(role == Responder)
        {
            return R.drawable.map_pin_blue_responder;
        }

        if(role == Student)
        {
            return R.drawable.map_pin_yellow_student;
        }

        if(role == ReportedBy)
        {
            return R.drawable.map_pin_red_reported_by;
        }

        return 0;
    }
}
