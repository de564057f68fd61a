// Stand-in for interf.SocialPayCallback (the WeChat "social" library's pay callback, which no registry here
// serves): the outcome of SocialHelper.payWX.
package interf;

public interface SocialPayCallback {

    void socialError(String msg);

    void PaySuccess();
}
