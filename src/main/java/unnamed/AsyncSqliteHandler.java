package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * <pre>
 * 1.封装了handler和线程机制
 * 2.相比原生的sql wrapper:
 *          1)可以直接执行原生语句
 *          2)可以接受泛型 DbOperation
 * </pre>
 */
public abstract class AsyncSqliteHandler extends Handler {

    /**
     * Interface to be implemented by operation items that are queued up in the
     * {@link AsyncSqliteHandler}.
     */
    public interface DbOperation {

        /**
         * Perform operation using the {@link SQLiteDatabase} object and
         * provided optional argument.
         *
         * @return result of the operation
         */
        Object execute(SQLiteDatabase db, Object requestArg);
    }

    /** The token to indentify the query. */
    private static final int OP_QUERY = 1;

    /** The token to indentify the insert request. */
    private static final int OP_INSERT = 2;

    /** The token to indentify the update request. */
    private static final int OP_UPDATE = 3;

    /** The token to indentify the delete request. */
    private static final int OP_DELETE = 4;

    /** The token to indentify the pass through request. */
    private static final int OP_CUSTOM = 5;

    /** The looper of the shared worker thread **/
    private static Looper workerLooper = null;

    /** The handler associated with the worker thread **/
    private Handler workerHandler;

    /** 数据库 */
    private final WeakReference<SQLiteDatabase> databaseRef;

    /**
     * Request holds the data that is passed within the flow of an
     * asynchronous query/insert/update/delete request. It is populated during
     * the start of this request, and filled with the result on the worker thread.
     */
    public static final class Request {
        /** Parameter for thread handler to receive the response. **/
        private Handler replyHandler;

        /** Parameter for query, insert, update, delete operation. **/
        private String table;

        /**
         * Fields up to having are read only for OP_QUERY. Null columns selects every column.
         */
        private String[] columns;
        private String selection;
        private String[] selectionArgs;
        private String orderBy;
        private String limit;

        private String groupBy;
        private String having;

        private ContentValues values;

        /** The operation custom callback for arbitrary operation. */
        private DbOperation operation;

        /** The argument sent by the caller. */
        private Object operand;

        /** The result received after execution. */
        private Object result;

        /**
         * Holds the caller's cookie. The int token travels separately as Message.what.
         */
        private Object cookie;
    }

    // internal inner class handling the le sqlite operation
    protected class DatabaseWorker extends Handler {

        /**
         * Handler running on the worker thread's looper, doing the real database work.
         */
        public DatabaseWorker(Looper looper) {
            // bind this Handler to the worker thread's looper
            super(looper);
        }

        /**
         * Runs on the one worker thread shared by every instance, so all requests run one at a
         * time in arrival order. what carries the token and arg1 the operation.
         */
        @Override
        public void handleMessage(Message msg) {
            SQLiteDatabase db = databaseRef.get();
            int token = msg.what;
            int op = msg.arg1;
            // pick up the parameters for this insert/delete/update operation
            // for the request to the db
            Request request = (Request) msg.obj;
            switch (op) {
                case OP_INSERT:
                    // insert returns a boxed Long row id, or -1. delete and update return boxed
                    // Integer counts, which the reply side unboxes to match.
                    request.result = db.insert(
                            request.table, null, request.values);
                    break;
                case OP_DELETE:
                    request.result = db.delete(
                            request.table, request.selection, request.selectionArgs);
                    break;
                case OP_UPDATE:
                    request.result = db.update(
                            request.table, request.values, request.selection, request.selectionArgs);
                    break;
                case OP_QUERY:
                    Cursor cursor = null;
                    try {
                        // do the real query here
                        cursor = db.query(request.table, request.columns, request.selection,
                                request.selectionArgs, request.groupBy, request.having,
                                request.orderBy, request.limit);

                        // 这里调用cursor真实数据
                        if (cursor != null) {
                            // Counting makes the cursor fill its window here, so the query runs on
                            // the worker thread and not on the thread that reads it later.
                            cursor.getCount();
                        }
                    } catch (Exception e) {
                        // A failed query is delivered as a null cursor.
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = null;
                    }
                    request.result = cursor;
                    break;
                case OP_CUSTOM:
                    request.result = request.operation.execute(db, request.operand);
                    break;
            }

            // reply to the originating handler with the same token and operation
            synchronized (workerLooper) {
                // The reply keeps the token and copies the op, so the originating handleMessage
                // dispatches the same way.
                Message reply = request.replyHandler.obtainMessage(token);
                reply.obj = request;
                reply.arg1 = msg.arg1;
                reply.sendToTarget();
            }
        }
    }

    /**
     * create worker handler because at this point,
     * we need to get the worker thread running.
     *
     * @param looper incoming looper object
     * @return The new worker handler
     */
    protected Handler createWorkerHandler(Looper looper) {
        // A subclass returning another Handler must send replies itself. handleMessage below
        // expects a Request in obj and the op in arg1.
        return new DatabaseWorker(looper);
    }

    /**
     * The thread starts in its constructor, so getLooper can be called at once; it waits until the
     * looper is ready.
     */
    private class LooperThread extends HandlerThread {
        public LooperThread(String name) {
            super(name);
            start();
        }
    }

    //--------------------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------------------

    public AsyncSqliteHandler(SQLiteDatabase db) {
        // The default Handler constructor binds to the creating thread's Looper, so construct this
        // on a thread that has one; all callbacks arrive there. The weak reference does not keep
        // the database reachable.
        databaseRef = new WeakReference<>(db);
        synchronized (AsyncSqliteHandler.class) {
            // One worker looper per process, created under the class lock and shared by all
            // instances.
            if (workerLooper == null) {
                workerLooper = new LooperThread("LeSQLiteAsyncHandler").getLooper();
            }
        }
        // Each instance has its own worker Handler, so cancel removes only this instance's
        // messages.
        workerHandler = createWorkerHandler(workerLooper);
    }

    /**
     * 取消message
     */
    public final void cancel(final int token) {
        // Removes only requests with this token that have not started yet. A running operation
        // still replies.
        workerHandler.removeMessages(token);
    }

    /**
     * Begin an asynchronous query with the specified parameters. This method is called on the thread
     * that originated the request, so this method returns immediately while the query proceeds in
     * the background.
     * <p/>
     * The response is provided to a subclass by overriding {@link #onQueryComplete} which will be
     * called on the thread that created the {@link AsyncSqliteHandler}, when the query is
     * complete.
     */
    public void enqueueQuery(int token, Object cookie, String table,
                             String[] columns, String selection, String[] selectionArgs, String groupBy,
                             String having,
                             String orderBy) {
        // use the token as what in the request and reply messages
        Message msg = workerHandler.obtainMessage(token);

        // the identifier for this request, so that the same workerhandler can
        // be used for multiple db operations. modeled after Message.arg1...
        // it's more strongly typed here...
        msg.arg1 = OP_QUERY;

        // package the arguments
        Request request = new Request();
        // Results come back through this handler on the thread that created it.
        request.replyHandler = this;

        request.table = table;

        // The cookie is returned untouched to the completion callback.
        request.cookie = cookie;
        request.columns = columns;
        request.selection = selection;
        request.selectionArgs = selectionArgs;
        request.groupBy = groupBy;
        request.having = having;
        request.orderBy = orderBy;

        msg.obj = request;
        // and then fire it off to the worker thread
        workerHandler.sendMessage(msg);
    }

    /**
     * Begin an asynchronous insert with the specified parameters. This method
     * is called
     * on the thread that originated the request, so this method returns
     * immediately while the
     * insert proceeds in the background.
     * <p/>
     * <p/>
     * The response is provided to a subclass by overriding
     * {@link #onInsertComplete}
     * which will be called on the thread that created the
     * {@link AsyncSqliteHandler}, when the insert is complete.
     */
    public final void enqueueInsert(
            int token, Object cookie, String table, ContentValues values) {
        // use the token as what in the request and reply messages
        Message msg = workerHandler.obtainMessage(token);

        // the identifier for this request, so that the same workerhandler can
        // be used for multiple db operations. modeled after Message.arg1...
        // it's more strongly typed here...
        msg.arg1 = OP_INSERT;

        // package the arguments
        Request request = new Request();
        request.replyHandler = this;

        request.table = table;
        request.cookie = cookie;
        request.values = values;

        msg.obj = request;

        // and then fire it off to the worker thread
        workerHandler.sendMessage(msg);
    }

    /**
     * Begin an asynchronous update with the specified parameters. This method
     * is called
     * on the thread that originated the request, so this method returns
     * immediately while the
     * update proceeds in the background.
     * <p/>
     * <p/>
     * The response is provided to a subclass by overriding
     * {@link #onUpdateComplete}
     * which will be called on the thread that created the
     * {@link AsyncSqliteHandler}, when the update is complete.
     */
    public final void enqueueUpdate(
            int token, Object cookie, String table,
            ContentValues values, String selection, String[] selectionArgs) {
        // use the token as what in the request and reply messages
        Message msg = workerHandler.obtainMessage(token);

        // the identifier for this request, so that the same workerhandler can
        // be used for multiple db operations. modeled after Message.arg1...
        // it's more strongly typed here...
        msg.arg1 = OP_UPDATE;

        // package the arguments
        Request request = new Request();
        request.replyHandler = this;

        request.table = table;
        request.cookie = cookie;
        request.values = values;
        request.selection = selection;
        request.selectionArgs = selectionArgs;

        msg.obj = request;

        // and then fire it off to the worker thread
        workerHandler.sendMessage(msg);
    }

    /**
     * Begin an asynchronous delete with the specified parameters. This method
     * is called
     * on the thread that originated the request, so this method returns
     * immediately while the
     * delete proceeds in the background.
     * <p/>
     * <p/>
     * The response is provided to a subclass by overriding
     * {@link #onDeleteComplete}
     * which will be called on the thread that created the
     * {@link AsyncSqliteHandler}, when the delete is complete.
     */
    public final void enqueueDelete(int token, Object cookie, String table,
            String selection, String[] selectionArgs) {
        // use the token as what in the request and reply messages
        Message msg = workerHandler.obtainMessage(token);

        // the identifier for this request, so that the same workerhandler can
        // be used for multiple db operations. modeled after Message.arg1...
        // it's more strongly typed here...
        msg.arg1 = OP_DELETE;

        // package the arguments
        Request request = new Request();
        request.replyHandler = this;

        request.table = table;
        request.cookie = cookie;
        request.selection = selection;
        request.selectionArgs = selectionArgs;

        msg.obj = request;

        // and then fire it off to the worker thread
        workerHandler.sendMessage(msg);
    }

    /**
     * Begin an asynchronous passthrough operation with the specified parameters.
     * This method is called on the thread that originated the request,
     * so this method returns immediately while the operation proceeds in the background.
     * <p/>
     * The response is provided to a subclass by overriding
     * {@link #onCustomComplete}
     * which will be called on the thread that created the
     * {@link AsyncSqliteHandler}, when the operation is complete.
     *
     * @param token identifier
     * @param cookie identifier
     * @param databaseOperation the object that sends arbitrary request to the database
     * @param requestArg arbitrary argument for the operation
     */
    public final void enqueueCustom(int token, Object cookie,
            DbOperation databaseOperation, Object requestArg) {
        // use the token as what in the request and reply messages
        Message msg = workerHandler.obtainMessage(token);

        // the identifier for this request, so that the same workerhandler can
        // be used for multiple db operations. modeled after Message.arg1...
        // it's more strongly typed here...
        msg.arg1 = OP_CUSTOM;

        // package arguments
        Request request = new Request();
        request.replyHandler = this;

        request.operation = databaseOperation;
        request.operand = requestArg;
        request.cookie = cookie;

        msg.obj = request;

        // and then fire it off to the worker thread
        workerHandler.sendMessage(msg);
    }

    /**
     * Called when an asynchronous query is completed.
     *
     * @param token the token to identify the query, passed in from
     *            {@link #enqueueQuery}.
     * @param cookie the cookie object that's passed in from
     *            {@link #enqueueQuery}.
     * @param cursor The cursor holding the results from the query.
     */
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

    }

    /**
     * Called when an asynchronous insert is completed.
     *
     * @param token the token to identify the query, passed in from
     *            {@link #enqueueInsert}.
     * @param cookie the cookie object that's passed in from
     *            {@link #enqueueInsert}.
     * @param rowId the row ID of the newly inserted row, or -1 if it failed.
     */
    protected void onInsertComplete(int token, Object cookie, long rowId) {

    }

    /**
     * Called when an asynchronous update is completed.
     *
     * @param token the token to identify the update, passed in from
     *            {@link #enqueueUpdate}.
     * @param cookie the cookie object that's passed in from
     *            {@link #enqueueUpdate}.
     * @param result the number of rows update, or 0 if none.
     */
    protected void onUpdateComplete(int token, Object cookie, int result) {

    }

    /**
     * Called when an asynchronous delete is completed.
     *
     * @param token the token to identify the delete, passed in from
     *            {@link #enqueueDelete}.
     * @param cookie the cookie object that's passed in from
     *            {@link #enqueueDelete}.
     * @param result the number of rows deleted, or 0 if none.
     */
    protected void onDeleteComplete(int token, Object cookie, int result) {

    }

    /**
     * Called when an asynchronous custom operation is completed.
     *
     * @param token the token to identify the operation, passed in from
     *            {@link #enqueueCustom}.
     * @param cookie the cookie object that's passed in from {@link #enqueueCustom}.
     * @param result the result of the operation.
     */
    protected void onCustomComplete(int token, Object cookie, Object result) {

    }

    /**
     * Handles the reply sent back by the worker thread by calling the
     * appropriate "callback" function with the result of the database call.
     *
     * @param msg The {@link Message} object that contains the
     *            {@link Request} with the data returned by the database call.
     * @see android.os.Handler#handleMessage(Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // retrieve the request object from the incoming message
        Request request = (Request) msg.obj;

        // Nothing here closes the cursor, so onQueryComplete owns it. The cursor is null when the
        // query failed.
        switch (msg.arg1) {
            case OP_QUERY:
                onQueryComplete(msg.what, request.cookie, (Cursor) request.result);
                break;
            case OP_INSERT:
                onInsertComplete(msg.what, request.cookie,  (long)request.result);
                break;
            case OP_UPDATE:
                onUpdateComplete(msg.what, request.cookie, (Integer) request.result);
                break;
            case OP_DELETE:
                onDeleteComplete(msg.what, request.cookie,  (int)request.result);
                break;
            case OP_CUSTOM:
                onCustomComplete(msg.what, request.cookie, request.result);
                break;
            default:
                break;
        }
    }

}
