/*
 * Maps each Asterisk manager event to an outbound call, choosing one of two prepared originate
 * actions by the state of a slot. init builds both actions from "key=value" arguments and must run
 * before handle, which only sends the matching action. Both actions share channel, context, caller
 * ID, timeout and priority and differ only in extension.
 */
package evvivia.phone.ex;

import app.util.Slot;

import java.io.IOException;

import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;
import evvivia.module.phone.ModuleAsterisk;
import evvivia.module.phone.asterisk.ManagerConnection;
import evvivia.module.phone.asterisk.OriginateAction;

//Example of a ModuleAsterisk.
//It originates a call to the ledOn or ledOff extension depending on the LED state.
public class Example extends ModuleAsterisk {
  OriginateAction actionLedOff;
  OriginateAction actionLedOn;
  private Slot led;

  private boolean isOn() {
    // True exactly when the slot's count is zero.
    return led.count() == 0;
  }

  @Override
  public void handle(ManagerConnection manager, luozhuangEnvironment tiniEnv) {
    try {
      Util.log(Example.class, "ledOn", Level.LOW);
      if (isOn()) {
        // The second argument, 10000, is the timeout passed to sendAction.
        manager.sendAction(actionLedOn, 10000);
      } else {
        manager.sendAction(actionLedOff, 10000);
      }
    } catch (IOException e) {
      // A failed send is logged at high level and swallowed, so the next event still gets handled.
      Util.log(Example.class, "originate failed: " + e.getMessage(), Level.HIGHT);
    }
  }

  @Override
  public void init(String[] initArgs) {
    actionLedOn = new OriginateAction();
    actionLedOff = new OriginateAction();
    led = new Slot(Slot.value);
    String ledOnExten, ledOffExten, dial, callerId, context;
    // Keys not given in initArgs keep this empty string.
    ledOnExten = ledOffExten = dial = callerId = context = "";
    // Arguments matching none of the five prefixes are ignored. If a key repeats, the later value
    // wins; for example "dial=A" then "dial=B" leaves dial as "B".
    for (int i = 0; i < initArgs.length; i++) {
      if (initArgs[i].startsWith("ledOn=")) {
        ledOnExten = initArgs[i].substring("ledOn=".length());
      } else if (initArgs[i].startsWith("ledOff=")) {
        ledOffExten = initArgs[i].substring("ledOff=".length());
      } else if (initArgs[i].startsWith("dial=")) {
        dial = initArgs[i].substring("dial=".length());
      } else if (initArgs[i].startsWith("callerid=")) {
        callerId = initArgs[i].substring("callerid=".length());
      } else if (initArgs[i].startsWith("context=")) {
        context = initArgs[i].substring("context=".length());
      }
    }
    actionLedOn.setChannel(dial);
    actionLedOn.setContext(context);
    actionLedOn.setExten(ledOnExten);
    actionLedOn.setTimeout(10000L);
    // Priority 1 starts the call at the first step of the chosen extension.
    actionLedOn.setPriority(1);
    actionLedOn.setCallerID(callerId);
    actionLedOff.setChannel(dial);
    actionLedOff.setContext(context);
    actionLedOff.setExten(ledOffExten);
    actionLedOff.setTimeout(10000L);
    actionLedOff.setPriority(1);
    actionLedOff.setCallerID(callerId);
  }
}
