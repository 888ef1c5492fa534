package app.action;

import io.reactivex.Scheduler;

/** The schedulers an action runs on: its work on computation(), its result on mainThread(). */
public interface ActionContext {

    Scheduler computation();

    Scheduler mainThread();
}
