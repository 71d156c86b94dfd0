// Stand-in for the SMS gateway behind the mall API server, which can't be had: a "sent" message
// is printed and the last code per phone is kept so a test can read it.
package mallserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsGateway {
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private SmsGateway() {
    }

    static void send(String phone, String code) {
        LAST.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /** The last code sent to this phone, or null. */
    public static String lastCode(String phone) {
        return LAST.get(phone);
    }
}
