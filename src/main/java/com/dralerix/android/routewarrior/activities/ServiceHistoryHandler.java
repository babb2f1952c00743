package com.dralerix.android.routewarrior.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.UserCredentials;
import com.dralerix.android.routewarrior.api.ApiClient;

/**
 * Routes handler messages by the activity's pendingAction rather than by the message alone. For
 * each pending action, msg.what chooses the next step: reloading the route, clearing the action,
 * logging out, showing summaries or inspections, or finishing. Steps that complete an action reset
 * pendingAction to NONE, so later messages fall to the default branch.
 */
class ServiceHistoryHandler implements Handler.Callback {
	final ServiceHistoryActivity activity;
	ServiceHistoryHandler(ServiceHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		boolean result = true;
		// The switch depends on the action the activity is waiting on. The same MSG_CODE_1
		// therefore reloads a route in one case and goes to login in another.
		switch(activity.pendingAction) {
		case SWITCH_ROUTE:
			if(ServiceHistoryActivity.MSG_CODE_1 == msg.what) {
				// A new route retrieve starts only if none is running. pendingAction is cleared
				// either way.
				if(activity.loadTask == null) {
					activity.loadTask = new RouteRetrieveTask(activity);
					activity.loadTask.execute();
				}
				activity.pendingAction = ServiceAction.NONE;
			}
			break;
		case UPDATE_STATUS:
			if(ServiceHistoryActivity.MSG_CODE_1 == msg.what) {
				activity.pendingAction = ServiceAction.NONE;
			}
			break;
		case LOGOUT:
			// In dispatch mode MSG_CODE_2 logs out at once and closes. Otherwise it shows the
			// route status dialog.
			if(msg.what == ServiceHistoryActivity.MSG_CODE_2) {
				if(activity.isDispatchMode) {
					SessionState.clearSession(App.prefs);
					UserCredentials.clearCredentials(App.prefs);
					ApiClient.logout();
					activity.finish();
				} else {
					activity.showRouteStatusDialog();
				}
			} 
			// This is a separate if, not an else, so both checks run for the same message.
			if(ServiceHistoryActivity.MSG_CODE_1 == msg.what) {
				// navigate to login screen
				activity.stopBackgroundServices();
				activity.pendingAction = ServiceAction.NONE;
				Intent intent = new Intent(activity, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the task's back stack, so Back from
				// login cannot return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		case END_OF_DAY:
			// Within END_OF_DAY, MSG_CODE_1 shows the daily summary. Codes 5 and 4 lead to
			// inspections or the exit prompt, code 6 goes straight to the exit prompt, and code 3
			// finishes the activity.
			if(ServiceHistoryActivity.MSG_CODE_1 == msg.what) {
				activity.showDailySummary();
			} else if(ServiceHistoryActivity.MSG_CODE_5 == msg.what ||
					ServiceHistoryActivity.MSG_CODE_4 == msg.what) {
				// show inspection screen
				SessionState sessionState = SessionState.loadSession(App.prefs);
				// When inspections are enabled, InspectionActivity is opened for a result with
				// request code 10004. Otherwise the exit prompt is shown.
				if(sessionState.getInspectionsEnabled()) {
					Intent intent = new Intent(activity, InspectionActivity.class);
					activity.startActivityForResult(intent, 10004);
				} else {
					activity.confirmExit();
				}
			} else if(ServiceHistoryActivity.MSG_CODE_6 == msg.what) {
				activity.confirmExit();
			} else if(ServiceHistoryActivity.MSG_CODE_3 == msg.what) {
				activity.finish();
			}
			break;
		case EXIT:
			// In dispatch mode MSG_CODE_3 finishes the activity. Otherwise it shows the route
			// status dialog.
			if(ServiceHistoryActivity.MSG_CODE_3 == msg.what) {
				if(activity.isDispatchMode) {
					activity.finish();
				} else {
					activity.showRouteStatusDialog();
				}
			}
			if(ServiceHistoryActivity.MSG_CODE_1 == msg.what) {
				// finish activity
				activity.finish();
			}
			break;
		default:
			// Returning false lets the Handler's own handleMessage process the message. This
			// applies to any pending action not listed.
			result = false;
		}
		return result;
	}
}
