// Stand-in for Mob's SMS-code event listener (cn.smssdk.EventHandler).
package cn.smssdk;

public class EventHandler {

    // event is one of SMSSDK.EVENT_*, result SMSSDK.RESULT_COMPLETE or RESULT_ERROR; on an error
    // data is a Throwable whose message is JSON with "status" and "detail".
    public void afterEvent(int event, int result, Object data) {
    }
}
