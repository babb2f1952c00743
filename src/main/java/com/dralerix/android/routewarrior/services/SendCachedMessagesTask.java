/*
 * Sends one queued server request in the background and updates the request queue according to the
 * reply. doInBackground takes the first CachedRequest and sends it either as a file upload or as a
 * plain request. A 200 reply deletes the row. A failure lowers the row's priority and holds it
 * back for a minute. A 403 ends the session and opens the login screen. After each attempt the
 * finally block recounts the queue and pushes a changed count to the stored session and to the
 * "session" endpoint. The task shares contentResolver, isSending and pendingCount with the parent
 * service: it clears isSending when done, and ten or more failures stop the service.
 */
package com.dralerix.android.routewarrior.services;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.activities.LoginActivity;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.api.handler.CommandListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.DownloadedFileJsonHandler;
import com.dralerix.android.routewarrior.api.model.CachedRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.api.model.RequestType;
import com.dralerix.android.routewarrior.sync.CommandListResponse;
import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.dev.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task for sending cached messages
 */
class SendCachedMessagesTask extends AsyncTask<CachedRequest, Void, Void>
{
	/**
	 * Parent service: its contentResolver is used for queue reads and writes, and its isSending
	 * and pendingCount fields are updated here.
	 */
	final SendCachedMessagesToServer server;
	
	SendCachedMessagesTask(SendCachedMessagesToServer parentService)
	{
		server = parentService;
	}
	
	@Override
	protected Void doInBackground(CachedRequest... cachedServerMessages)
	{
		// Set only when a send attempt gets through the try/finally without the early return; it
		// decides whether queue observers are notified.
		boolean attempted = false;
		if (cachedServerMessages[0]!=null) // don't send if message is null
		{
			// When the network check returns false, the row is left in the queue untouched and
			// only isSending is reset below.
			if (App.updateNetworkState(server))
			{
				// Stays 0 when the reply has no status line, which then falls into the failure
				// branch.
				int statusCode=0;
				try
				{
					CachedRequest request = cachedServerMessages[0];
	
					HttpResponse response;
					// Uploads are POSTs whose path ends in /signature or /photo, or whose type is
					// UPLOAD; in each case the body's "filename" names the local file.
					if (HttpMethod.POST.equals(request.getMethod()) && 
							(request.getPath().endsWith("/signature") || request.getPath().endsWith("/photo") ||
							RequestType.UPLOAD.equals(request.getRequestType())))
					{
						// A file that is gone can never be sent: its row is dropped so that the rest of the
						// queue goes on, and the attempt counts as a failure.
						File upload = new File(request.getBody().optString("filename"));
						if (!upload.isFile())
						{
							server.contentResolver.delete(Uri.withAppendedPath(CachedServerMessagesTable.contentUri,
									String.valueOf(request.getRowId())), null, null);
							throw new FileNotFoundException(upload.getPath());
						}
						response = ApiClient.uploadFile(request);
					}
					else
					{
						response = ApiClient.sendRequest(request);
					}
					
					// A null reply stops the service and leaves the row as it is. The return
					// inside try still runs the finally block, so the queue count is synced, but
					// attempted stays false, no change is notified and the pendingCount check is
					// skipped.
					if (response==null)
					{
						server.isSending = false;
						server.stopSelf();
						return null;
					}
					
					StatusLine status = response.getStatusLine();
					if (status!=null)
					{
						statusCode = status.getStatusCode();
						// Only exactly 200 counts as success; any other code, including other 2xx
						// codes, goes to the failure branch.
						if (statusCode==200) // success
						{
							// remove the item from the content provider if it was sent successfully
							server.contentResolver.delete(
									Uri.withAppendedPath(CachedServerMessagesTable.contentUri,									
														String.valueOf(cachedServerMessages[0].getRowId())),
														null, 
														null);
							// Resetting to 0 on success makes pendingCount a count of failures
							// since the last delivered request.
							server.pendingCount = 0;
						}
					}
					
					// Bodies of non-200 replies are drained to release the connection; 200 bodies
					// are left for the handlers in the switch below.
					if (statusCode!=200 && response.getEntity()!=null)
					{
						try { response.getEntity().consumeContent(); } catch(Exception e){ e.printStackTrace(); }
					}
					// On 403 the row is neither deleted nor rescheduled. The service broadcasts
					// the action named by a string resource, stops itself, clears the stored
					// session, logs out of the API client and opens the login screen.
					if (statusCode==403)
					{
						// you've been blocked
						LocalBroadcastManager.getInstance(server).sendBroadcast(new Intent(server.getString(R.string.unauthorized_action_message)));
						server.stopSelf();
						
						// clear session
						SessionState.clearSession(App.prefs);
						
						// logout
						ApiClient.logout();
						
						Intent loginIntent = new Intent(server, LoginActivity.class);
						// Required because the activity is started from a service context rather
						// than an activity.
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						server.startActivity(loginIntent);
					}
					else if (status==null || statusCode!=200) // failure
					{
						// something isn't right. don't try sending again for at least 60 seconds (and then less priority)
						server.pendingCount++;
						ContentValues cv = new ContentValues();
						// Example: a row at priority 3 that fails twice ends at priority 1, and
						// each failure pushes its earliest send time to one minute after that
						// failure.
						cv.put("priority", request.getPriority()-1);
						cv.put("donot_send_before", System.currentTimeMillis()+60000);
						server.contentResolver.update(
								Uri.withAppendedPath(CachedServerMessagesTable.contentUri,
													String.valueOf(cachedServerMessages[0].getRowId())), 
													cv, null, null);													
					}
					else
					{
						// Reached only on a 200 reply, whose body has not been consumed yet.
						switch (request.getRequestType())
						{
							case UPLOAD:
								JSONObject jsonObj = request.getBody();
								String recordId = jsonObj.optString("recordId");
								String imagePath = jsonObj.optString("filename");
								int type = jsonObj.optInt("recordtype", 0);
								File photo = new File(imagePath);
								// The upload handler gets the record id, the record type (0 when
								// absent) and the local file that was sent.
								DownloadedFileJsonHandler uploadResponse = new DownloadedFileJsonHandler(recordId, type, photo);
								uploadResponse.handleResponse(response);
								break;
								
							case REMOTE_COMMANDS:
								// parse the response and send an intent out with the remote commands to be processed
								CommandListJsonHandler commandHandler = new CommandListJsonHandler();
								CommandListResponse commandList = (CommandListResponse)commandHandler.handleResponse(response);
								
								// The broadcast goes out only when the reply parsed into at least
								// one command.
								if (commandList != null && commandList.getCommands()!=null && commandList.getCommands().size()>0)
								{
									Intent commandsIntent = new Intent("com.dralerix.android.routewarrior.REMOTE_COMMANDS");
						        	Bundle extras = new Bundle();
						        	extras.putSerializable("com.dralerix.android.routewarrior.REMOTE_COMMANDS_DATA", commandList.getCommands());
						        	commandsIntent.putExtras(extras);
						        	LocalBroadcastManager.getInstance(server.getBaseContext()).sendBroadcast(commandsIntent);
								}
								break;
								
							default:
								// Other request types have no reply handler, so their body is
								// drained unread.
								if (response!=null && response.getEntity()!=null)
								{
									try
									{
										response.getEntity().consumeContent();
									}
									catch(Exception e){ e.printStackTrace();};
								}
						}
					}
				}
				catch(Exception e) 
				{
					e.printStackTrace();
					// Any exception, including the missing-file case, counts as a failure and
					// pauses this background thread for 5 seconds before the finally block runs.
					server.pendingCount++;

					SystemClock.sleep(5000);
				}
				finally
				{
					// update the session
					Cursor c = server.contentResolver.query(CachedServerMessagesTable.contentUri, null, null, null,null);
					// Counts every row still queued; a null cursor leaves the count at 0.
					long count=0;
					if (c!=null)
					{
						count = c.getCount();
						c.close();
					}
					SessionState sessionInfo = SessionState.loadSession(App.prefs);
					// The session is saved and posted only when the queue length changed, so an
					// unchanged count causes no extra request.
					if (sessionInfo!=null && sessionInfo.getMessageQueueLength()!=count)
					{
						sessionInfo.setMessageQueueLength(count);
						sessionInfo.saveSession(App.prefs);
						
						// now update the session on the backend
						CachedRequest cr = new CachedRequest();
						cr.setPath("session");
						cr.setMethod(HttpMethod.POST);
						try {
							cr.setBody(sessionInfo.build());
							HttpResponse sessionResponse = ApiClient.sendRequest(cr);
							// The reply is not read, but its connection must go back to the pool.
							if (sessionResponse != null && sessionResponse.getEntity() != null)
								sessionResponse.getEntity().consumeContent();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				attempted = true;
			}
			
			// reset the flag
			server.isSending = false;
			
			if (attempted)
			{
				// notify changes
				server.contentResolver.notifyChange(CachedServerMessagesTable.contentUri, null);
			}			
			
			// Example: ten failed attempts with no 200 in between bring pendingCount to 10 and
			// stop the service.
			if (server.pendingCount >= 10)
			{
				server.stopSelf();
			}
		}
		return null;
	}
}
