// Stand-in for the Pangle SDK's internal named background task.
package tasks;

public abstract class BaseTask implements Runnable {
    public final String name;

    public BaseTask(String name) {
        this.name = name;
    }
}
