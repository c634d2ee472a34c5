/*
 * Parses a reply string whose first and last characters are dropped, then reads a success prefix
 * and key=value pairs.
 */
package in.punch.alert.datamodels;

import java.util.HashMap;

public class PunchPostServiceResponse
{
    private static final String successString = "SUCCESS";

    public String content;

    public boolean isSuccess;

    public HashMap<String, String> params;

    public PunchPostServiceResponse(String responseString)
    {
        this.content = responseString;
        // For null or empty input, content is stored, but isSuccess stays false and params stays
        // null.
        if(responseString == null || responseString.length() == 0)
        {
            return;
        }
        String strippedResponseString = responseString.substring(1, responseString.length()-1);
        if(strippedResponseString.length() == 0)
        {
            return;
        }
        // Success is a prefix test, so any stripped reply that starts with SUCCESS counts.
        if(strippedResponseString.length() >= successString.length())
        {
            if(strippedResponseString.substring(0, successString.length()).equals(successString))
            {
                isSuccess = true;
            }
        }
        params = new HashMap<String, String>();
        // Only the text after the first colon is parsed. For example, "\"SUCCESS:ID=5;Name=x\""
        // gives isSuccess true and params {ID=5, Name=x}.
        int indexOfColon = strippedResponseString.indexOf(":");

        if(indexOfColon != -1)
        {
            String responseValueString = strippedResponseString.substring(indexOfColon + 1);
            String[] paramString = responseValueString.split(";");
            if(paramString != null)
            {
                for (String param : paramString)
                {
                    String[] keyValue = param.split("=");
                    // Pieces that do not split into exactly two parts on "=", such as "a=b=c" or
                    // "a=", are skipped. A repeated key keeps its last value.
                    if(keyValue == null || keyValue.length != 2)
                    {
                        continue;
                    }
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
    }
}
