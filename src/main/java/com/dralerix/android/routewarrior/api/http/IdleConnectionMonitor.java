package com.dralerix.android.routewarrior.api.http;

import java.util.concurrent.TimeUnit;

import com.dralerix.android.routewarrior.api.ApiClient;

/**
 * Every 5 s closes expired connections and those idle for over 30 s.
 */
class IdleConnectionMonitor extends Thread {


	private volatile boolean stopped;

	@Override
	public void run() {
		try {
			while (!stopped) {
				synchronized (this) {
					wait(5000);
					if (ApiClient.debugEnabled) {
						System.out.println("Closing idle connections.");
					}
					HttpRequests.connectionManager.closeExpiredConnections();
					HttpRequests.connectionManager.closeIdleConnections(30, TimeUnit.SECONDS);

					// This will stop the thread if there's nothing else to do. It will be restarted the next time we make a request.
					if (HttpRequests.connectionManager.getConnectionsInPool() == 0) {
						this.shutdown();
					}

				}
			}
		} catch (InterruptedException ex) {
			// terminate;
		}
	}

	/**
	 * Clears HttpRequests.monitor because a finished Thread cannot be started again; the next
	 * request creates a new monitor.
	 */
	public void shutdown() {
		stopped = true;
		synchronized (this) {
			notifyAll();
		}

		HttpRequests.monitor = null;
	}
}
