/*
 * Runnable whose run calls doTask and routes any Throwable, errors included, to onError, which
 * does nothing unless a subclass overrides it.
 */
package mobi.oneway.sdk.common.base;

/**
 * 后台任务基类，异常交给{@link #onError(Throwable)}处理
 */
public abstract class BaseTask implements Runnable {

    protected abstract void doTask() throws Exception;

    protected void onError(Throwable t) {
    }

    @Override
    public void run() {
        try {
            doTask();
        } catch (Throwable t) {
            onError(t);
        }
    }
}
