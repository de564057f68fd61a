package stubserver;

/** A refused request: the reply is {"code":code,"message":message,"data":null}. */
public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** code 400 with the reason. */
    public ApiError(String message) {
        this(400, message);
    }
}
