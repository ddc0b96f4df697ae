package com.telvizo.labs.lsibeans;

/**
 * Task that waits a fixed number of milliseconds and then replaces the
 * status bar's message.
 *
 *@see java.lang.Runnable
 */
final class ClearStatusTask implements Runnable{
	
	private final long delayMillis;
	private final String message;
	final StatusBar outer;
/*constructor---------------------------------------------------------------*/
	ClearStatusTask(StatusBar outer,long delayMillis,String message){
		this.outer=outer;
		this.delayMillis=delayMillis;
		this.message=message;
	}

/*public methods------------------------------------------------------------*/
	public final void run(){
		try{
			Thread.sleep(delayMillis);
			// The reference must be cleared before showStatus; otherwise setStatusText would stop
			// this running thread. A negative delay makes sleep throw, so the message is never
			// replaced.
			StatusBar.setClearThread(outer,null);
			outer.showStatus(message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
