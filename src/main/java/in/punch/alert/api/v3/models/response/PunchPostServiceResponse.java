/*
 * Parses a raw reply string into a success flag and a map of key-value parameters. It strips one
 * character from each end, checks for a leading SUCCESS, then splits everything after the first
 * colon on ";" and "=".
 */
package in.punch.alert.api.v3.models.response;

import java.util.HashMap;

public class PunchPostServiceResponse {

    private static final String successString = "SUCCESS";
    public boolean isSuccess;
    public String content;
    public HashMap<String, String> params;

    public PunchPostServiceResponse(String responseContents) {

        this.content = responseContents;
        // For null or empty input, params stays null and isSuccess stays false.
        if (responseContents == null || responseContents.length() == 0)
            return;

        // The first and last characters are dropped whatever they are, which suits a reply wrapped
        // in quotes.
        String actualContents = responseContents.substring(1, responseContents.length() - 1);
        if (actualContents.length() == 0)
            return;

        // Only a prefix match counts, so "SUCCESS:x=1" sets isSuccess, but a reply with SUCCESS
        // appearing later in the text does not.
        if (actualContents.length() >= successString.length())
            if (actualContents.substring(0, successString.length()).equals(successString))
                isSuccess = true;

        params = new HashMap<String, String>();
        int colonIndex = actualContents.indexOf(":");
        if (colonIndex != -1) {
            String restOfTheString = actualContents.substring(colonIndex + 1);
            String[] paramsList = restOfTheString.split(";");
            if (paramsList == null)
                return;

            for (String keyValPair : paramsList) {
                // Only exact pairs are kept. "a=1" is stored, "c=x=y" is skipped, and "a=" is
                // skipped because split drops the trailing empty part. A repeated key keeps its
                // last value.
                String[] keyVal = keyValPair.split("=");
                if (keyVal == null || keyVal.length != 2)
                    continue;
                params.put(keyVal[0], keyVal[1]);
            }
        }
    }
}
