/*
 * Turns a server reply into a list of command events. The status line must arrive through
 * accept(StatusLine) before accept(JSONObject) runs, because the JSON step reads its status code.
 * Commands are kept only when that code is 200 and the reply has a "commands" key. Each array
 * element is parsed by its own TimedEvent and collected, and getCommands returns that list.
 */
package com.dralerix.android.routewarrior.sync;

import java.util.ArrayList;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandListResponse implements JsonConsumer, StatusLineConsumer {

    private StatusLine statusLine;
    /**
     * Stays null unless a 200 reply carries a non-empty "commands" array, so callers of
     * getCommands must handle null.
     */
    private ArrayList commands;

    @Override
    public void accept(JSONObject object) {
        if (statusLine.getStatusCode() == 200 && object.has("commands")) {
            JSONArray commandJson = object.optJSONArray("commands");
            if (commandJson != null && commandJson.length() > 0) {
                // Capacity is preset to the array length, so for example 3 commands fit without
                // the list growing.
                commands = new ArrayList(commandJson.length());
                for (int i = 0; i < commandJson.length(); i++) {
                    TimedEvent commandEvent = new TimedEvent();
                    // When getJSONObject throws for an element, that element is not added and the
                    // loop goes on with the next index.
                    try {
                        commandEvent.accept(commandJson.getJSONObject(i));
                        commands.add(commandEvent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

    /**
     * @return the commands
     */
    public ArrayList getCommands() {
        return commands;
    }

}
