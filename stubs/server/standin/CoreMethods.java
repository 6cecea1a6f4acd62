// Stand-in server methods of the app's core: start-up and activation.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

final class CoreMethods {
    private CoreMethods() {
    }

    static void register() {
        soap(MAIN, "Startup", p -> {
            StandInServer.log("Startup from IMEI " + p.get("IMEI") + " on channel " + p.get("Channel"));
            return "true";
        });
        soap(MAIN, "Activation", p -> {
            StandInServer.log("Activation from IP " + p.get("IP"));
            return "true";
        });
    }
}
