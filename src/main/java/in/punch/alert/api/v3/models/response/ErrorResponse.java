/*
 * Pairs an error code with a message. The fields are public and also have accessors, and the only
 * constructor requires both values.
 */
package in.punch.alert.api.v3.models.response;

public class ErrorResponse {

	public String ErrorCode;
	public String Message;

	public ErrorResponse(String errorCode, String message) {
		super();
		ErrorCode = errorCode;
		Message = message;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		this.ErrorCode = errorCode;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

}
