// Stand-in for the app's HTTP servers (SSO and BUSS): an error answer.
package standin.http;

/**
 * Answered as {"error":{"code":..,"description":..}}, the shape ErrorResponse and ResultModel
 * read, with a 4xx status so loopj and Volley take their failure paths.
 */
public class ApiError extends RuntimeException {
    /** the code the app compares with ErrorCode.TOKEN_INVALID */
    public static final int TOKEN_INVALID = 32770;

    public final int status;
    public final int code;
    /** a code the app compares as text ("00006" for post errors shown as a toast) */
    public final String codeText;

    public ApiError(int status, int code, String description) {
        super(description);
        this.status = status;
        this.code = code;
        this.codeText = null;
    }

    public ApiError(String codeText, String description) {
        super(description);
        this.status = 400;
        this.code = Integer.parseInt(codeText);
        this.codeText = codeText;
    }

    /** A post error the circle screens show as a toast. */
    public static ApiError post(String description) {
        return new ApiError("00006", description);
    }

    public ApiError(int code, String description) {
        this(400, code, description);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, 40400, what + " not found");
    }
}
