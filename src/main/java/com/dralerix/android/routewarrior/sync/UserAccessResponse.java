/*
 * Reads a user's permissions and roles from a server reply into the lists inherited from
 * ItemLists. Each permission object goes to extraItems as an UnparsedRecord. Each role object goes
 * to items as a RoleResponse carrying id and name. The status line is kept and returned by
 * getStatusLine.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.model.ItemLists;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccessResponse extends ItemLists implements JsonConsumer, StatusLineConsumer {

    private StatusLine statusLine;

    @Override
    public void accept(JSONObject object) {
        // One JSONException ends the whole parse: entries added before it stay in the lists, and
        // roles are not read if the permissions step failed.
        try {
            if (!object.isNull("permissions")) {
                // Unlike the opt calls used elsewhere in this package, getJSONArray and
                // getJSONObject throw JSONException on a wrong type, for example a string under
                // "permissions".
                JSONArray permissionsJson = object.getJSONArray("permissions");
                if (permissionsJson != null) {
                    for (int i = 0; i < permissionsJson.length(); i++) {
                        JSONObject permissionJson = permissionsJson.getJSONObject(i);
                        UnparsedRecord permission = new UnparsedRecord();
                        permission.accept(permissionJson);
                        extraItems.add(permission);
                    }
                }
            }
            if (!object.isNull("roles")) {
                JSONArray rolesJson = object.getJSONArray("roles");
                if (rolesJson != null) {
                    for (int i = 0; i < rolesJson.length(); i++) {
                        JSONObject roleJson = rolesJson.getJSONObject(i);
                        RoleResponse role = new RoleResponse();
                        role.accept(roleJson);
                        items.add(role);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the statusLine
     */
    public StatusLine getStatusLine() {
        return statusLine;
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

}
