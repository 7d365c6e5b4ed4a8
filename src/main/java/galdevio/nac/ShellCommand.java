/*
 * Queues shell command lines and runs them as one batch through a single shared root shell, then
 * reads the shell's output on a pool thread. addCommand builds the lines. exec writes the batch,
 * either straight to the shell or into an executable temp script run in the background, then
 * clears the queue and submits execTask. waitResponse blocks on that task's future. The read task
 * forwards output lines to the registered callback, sends started and finished notices, and closes
 * the shell; the shared execError flag lets a failed read or a wait timeout stop it.
 */
package galdevio.nac;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import galdevio.NacConfig;
import galdevio.PathProvider;
import galdevio.Reflector;
import galdevio.RootHost;
import galdevio.RootHostFactory;
import galdevio.ThreadPools;

public final class ShellCommand {
private static final boolean DEBUG = NacConfig.isDebug();
	static public interface ShellCommandResponse{
		/**
		 * A response line from the shell channel. The "Started" and "Finished" markers are not passed here.
		 * @param line
		 */
		abstract public void onShellCommandResponse(int id, final String line);
	}
	/**
	 * Only callbacks of this type get the Started marker and the notice sent when the read task
	 * ends.
	 */
	static public interface ShellCommandResponseEx extends ShellCommandResponse{
		public void onShellCommandResponseStarted(int id);
		public void onShellCommandResponseFinished(int id);
	}
	
	private final RootHost shell;
	private final ArrayList<String> commands = new ArrayList<String>();
	/**
	 * Script files from writeScriptFile are kept until finalize, because the shell is still
	 * running them in the background after exec returns.
	 */
	private final ArrayList<File> tempFiles = new ArrayList<File>();
	
	/**
	 * Set by a failed exec write, an IOException while reading, or a wait timeout. readResponses
	 * stops once it is set, and exec clears it at the start of each batch.
	 */
	private final AtomicBoolean execError = new AtomicBoolean(false);
	private ShellCommandResponse responseCallback = null;
	/**
	 * The future of the batch being read, together with execId; waitResponse resets them to null
	 * and -1.
	 */
	private Future<Boolean> execFuture = null;
	private int execId = -1;
	private ShellCommand(RootHost shell) {
		this.shell = shell;
	}
	
	private static ShellCommand sInstance = null;
	
	/**
	 * Creates the one instance under the class lock. If RootHostFactory returns null, nothing is
	 * stored, so this returns null and the next call tries again.
	 */
	public static ShellCommand getNacShellCommandInstance(Context context){
		synchronized (ShellCommand.class) {
			if(sInstance == null){
				RootHost shell = RootHostFactory.create(context);
				if(shell != null)
					sInstance = new ShellCommand(shell);
			}
		}
		return sInstance;
	}

	@Override
	protected void finalize() throws Throwable {
		for(File f : tempFiles){
			if(!f.delete()){
				Log.w("galdevio-nac", "Remove File Failed [" + f.getAbsolutePath() + "]");
			}
		}
		tempFiles.clear();
		super.finalize();
	}
	/**
	 * Each argument is followed by a space and the entry ends with a newline, so addCommand("ls",
	 * "-l") queues "ls -l \n". A null or empty argument list adds nothing.
	 */
	public ShellCommand addCommand(String... args){
		if(args == null || args.length == 0)
			return this;
		StringBuffer cmd = new StringBuffer();
		for(int i = 0; i<args.length; ++i){
			cmd.append(args[i]);
			cmd.append(' ');
		}
		cmd.append('\n');
		synchronized (commands) {
			commands.add(cmd.toString());
		}
		return this;
	}
	
	public void setResponseCallBack(ShellCommandResponse callback){
		responseCallback = callback;
	}

	private void releaseShell(){
		if(shell != null)
			shell.close();
	}
	
	/**
	 * Passes 0L, which picks the long overload, so the wait on the read task has no time limit.
	 */
	public ShellCommand syncExec() throws IOException{
		exec();
		waitResponse(0L);
		return this;
	}
	
	public ShellCommand exec() throws IOException{
		return exec(-1);
	}
	
	private boolean hasNoCommands(){
		if(commands == null){
			Log.w("galdevio-nac", "Ignore: No any commands to execute");
			return true;
		}
		// addCommand always appends a newline, so no queued entry is empty and this is true only
		// for an empty queue.
		for(String s : commands){
			if(!TextUtils.isEmpty(s))
				return false;
		}
		Log.w("galdevio-nac", "Ignore: No any commands to execute");
		return true;
	}
	
	/**
	 * Both locks are held while the batch is written, so no thread can add commands or use the
	 * shell mid-batch. On an IOException the shell is closed, execError stays set and the queue is
	 * kept. The id is passed to every callback of this batch.
	 */
	public ShellCommand exec(int id) throws IOException{
		if(hasNoCommands() || shell == null)
			return this;
		
		synchronized (commands) {
		synchronized (shell) {
			execError.set(false);
			try{
				shell.beginSession();
				if(shell.usesScriptFile()){
					writeScriptFile(id);
				}else{
					writeCommands(id);
				}
				shell.endCommands();
				shell.execute();
			}catch(IOException ex){
				execError.set(true);
				releaseShell();
				throw ex;
			}
		}
			// Cleared only after a successful write.
			commands.clear();
		}
		this.execId = id;
		execFuture = ThreadPools.getExecutor().submit(execTask);
		return this;
	}

	/**
	 * Entries starting with exit are skipped so the shell does not exit before the end-mark echo
	 * written after the batch.
	 */
	private void writeCommands(int id) throws IOException {
		synchronized (commands) {
			for(String command : commands){
				if(command.startsWith("exit"))
					continue;
				shell.write(command);
			}
			shell.write("echo \"CMD_END_MARK\" \n");
		}
	}
	
	/**
	 * Returns null only when the file cannot be created; if the Reflector calls fail, the file is
	 * still returned. With ownerOnly false, setExecutable and setReadable grant the permission to
	 * all users.
	 */
	private File createTempFile(String prefix, String suffix, File dir){
		File f = null;
		try {
			f = File.createTempFile(prefix, suffix, dir);
			Reflector jf = new Reflector(File.class, f);
			Class<?>[] sigs = {boolean.class,boolean.class};
			jf.invoke("setExecutable", sigs, true, false);
			jf.invoke("setReadable", sigs, true, false);
		} catch (IOException e) {
			Log.w("galdevio-nac", "createTempFile Failed: " + e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.w("galdevio-nac", "createTempFile Failed: " + e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Log.w("galdevio-nac", "createTempFile Failed: " + e.getLocalizedMessage());
		}
		return f;
	}
	
	private ShellCommand writeScriptFile(int id) throws IOException{
		if(commands == null)
			return null;
		if(shell == null)
			return null;
		
		File tempScriptFile = createTempFile("galdevio", ".cmds", new PathProvider(shell.getContext()).getCachePath());
		// If the file could not be created, exec() fails and the batch stays queued.
		if(tempScriptFile == null)
			throw new IOException("createTempFile Failed");
		if(tempScriptFile != null){
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(tempScriptFile));
				synchronized (commands) {
					for(String command : commands){
						if(command.startsWith("exit"))
							continue;
						writer.write(command);
						if(DEBUG)
							Log.i("galdevio-nac", "=> " + command);
					}
				}
				writer.flush();
			}finally{
				if(writer != null)
					writer.close();
			}
			
			// The trailing & runs the script in the background, so writing the path does not block
			// the session.
			shell.write(new StringBuilder()
			.append(tempScriptFile.getAbsolutePath()).append(" & \n").toString());
			tempFiles.add(tempScriptFile);
		}
		return this;
	}
	
	/**
	 * The literal -1 is an int, so this calls waitResponse(int) and waits at most 500 ms.
	 */
	public void waitResponse(){
		waitResponse(-1);
	}
	
	/**
	 * A timeout of 0 or less waits with no limit.
	 */
	public void waitResponse(long timeout){
		waitResponse(-1, timeout);
	}
	
	public void waitResponse(int id){
		waitResponse(id, 500);
	}
	
	public void waitResponse(int id, long timeout){
		boolean retVal = false;
		if(execFuture != null){
			try {
				// Blocks until the read task ends, or for at most timeout ms when it is positive;
				// afterwards the future and execId are reset so a new exec() can run.
				retVal = timeout > 0 ? execFuture.get(timeout, TimeUnit.MILLISECONDS) : execFuture.get();
			} catch (TimeoutException e) {
				// The error ends the read task too.
				execError.set(true);
			} catch (InterruptedException e) {
				// An interrupt or a task exception is only logged; the future is still dropped
				// below.
				Log.w("galdevio-nac", "===> ShellCommand Wait Response error: [" + e.getLocalizedMessage() + "]");
				if(DEBUG) e.printStackTrace();
			} catch (ExecutionException e) {
				Log.w("galdevio-nac", "===> ShellCommand Wait Response error: [" + e.getLocalizedMessage() + "]");
				if(DEBUG) e.printStackTrace();
			}
			execFuture = null;
			execId = -1;
		}
		if(DEBUG)Log.i("galdevio-nac", "===> ShellCommand returned from Wait Response[" + retVal + "]");
	}
	
	private String readLine() throws IOException{
		return shell != null ? shell.readLine() : null;
	}
	
	public boolean hasExecError(){
		return execError.get();
	}

	private void releaseShellAfterRead() {
		if(shell != null)
			shell.close();
	}
	
	/**
	 * One task object serves every batch, so succeeded is reset at the start of each run.
	 */
	private final Callable<Boolean> execTask = new Callable<Boolean>() {
		private boolean succeeded = false;
		@Override
		public Boolean call() throws Exception {
			return runShellTask();
		}
		
		public Boolean runShellTask() throws Exception {
			succeeded = false;
			// If the flag is already set, this returns false without reading and without the
			// finished notice.
			if(hasExecError())
				return succeeded;
			try {
				readResponses();
				succeeded = true;
			} catch (IOException e) {
				execError.set(true);
				e.printStackTrace();	
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally{
				if(DEBUG){
					Log.i("galdevio-nac", "[ShellCommand] Response End");
					Log.i("galdevio-nac", "[ShellCommand] Shell command task finished");
				}
				// Sent once reading has been tried, even after an IOException.
				notifyFinished(execId);
			}
			return succeeded;
		}

		private void readResponses() throws IOException {
			// A null line means nothing is ready yet, so the loop yields and polls again. It ends
			// only on a line ending in Finished or once execError is set, for example by a wait
			// timeout.
			while(!hasExecError()){
				String rep = readLine();
				
				if(rep == null) {
					Thread.yield(); continue;
				}
				
				// Markers are matched by suffix, so any output line ending in Started or Finished
				// counts as a marker and is not forwarded.
				if(rep.endsWith("Started")){
					if(DEBUG)
						Log.i("galdevio-nac", "====> Response Reply Started");
					notifyStarted(execId);
					continue;
				}
				if(rep.endsWith("Finished")){
					if(DEBUG)
						Log.i("galdevio-nac", "====> Response Reply Finished");
					break;
				}
				
				if(responseCallback != null){
					dispatchResponse(execId, rep);
				}
			}
			// Closes the shell when the loop ends by marker or by the flag; an IOException from
			// readLine leaves the method before this point.
			releaseShellAfterRead();
		}

		private void dispatchResponse(int id, String rep) {
			responseCallback.onShellCommandResponse(id, rep);
		}
		
		private void notifyStarted(int id) {
			if(responseCallback instanceof ShellCommandResponseEx)
				((ShellCommandResponseEx) responseCallback).onShellCommandResponseStarted(id);
		}
		
		private void notifyFinished(int id) {
			if(responseCallback instanceof ShellCommandResponseEx)
				((ShellCommandResponseEx) responseCallback).onShellCommandResponseFinished(id);
		}
	};
}
