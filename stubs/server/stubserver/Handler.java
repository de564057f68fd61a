package stubserver;

/** Answers one api path; the returned object becomes the reply's "data" (Gson-serialised). */
public interface Handler {
    Object handle(Call c);
}
