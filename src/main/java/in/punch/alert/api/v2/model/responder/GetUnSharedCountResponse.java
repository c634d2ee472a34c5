/*
 * Converts the text TotUnShared to an int: "12" gives 12, while null or unparsable text such as
 * "abc" gives 0.
 */
package in.punch.alert.api.v2.model.responder;

public class GetUnSharedCountResponse {

    public String TotUnShared;

    public int getUnsharedCount(){
        if (TotUnShared == null) return 0;
        try{
            return Integer.valueOf(TotUnShared);
        }catch(NumberFormatException e){
            return 0;
        }
    }
}
