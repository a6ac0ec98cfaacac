/*
 * Keeps one shared scheduler that runs Http tasks on their own threads and caps how many run at
 * once. submit starts a task's thread when fewer than run_thread_size are running and otherwise
 * queues it. next drops a finished task's thread and starts the oldest queued one. init must be
 * called before getHttpManager. The shutdown methods remove queued threads, and the Now variants
 * also stop running ones.
 */
package com.caldavel.gmsupersdk.http;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HttpManager {

    /**
     * Volatile so the double-checked creation in init publishes a fully built instance.
     */
    static volatile HttpManager httpManager;

    List<Thread> wait_run = new LinkedList<Thread>();

    List<Thread> running = new ArrayList<Thread>();

    int run_thread_size;

    int priority = Thread.MAX_PRIORITY;

    private HttpManager(int run_thread_size) {
        this.run_thread_size = run_thread_size;
    }

    public static HttpManager getHttpManager() {
        if (httpManager == null)
            throw new RuntimeException("you need user init method");
        return httpManager;
    }

    public static HttpManager init() {
        if (httpManager == null)
            synchronized (HttpManager.class.getName()) {
                if (httpManager == null) {
                    // Half the processor count, at least one: 8 cores give 4, and a single core
                    // gives 0 and so 1.
                    int size = Runtime.getRuntime().availableProcessors() >> 1;
                    size = size <= 0 ? 1 : size;
                    httpManager = new HttpManager(size);
                }
            }
        return httpManager;
    }

    /**
     * The size is used only if no instance exists yet; later calls return the existing manager
     * unchanged.
     */
    public static HttpManager init(int run_thread_size) {
        if (httpManager == null)
            synchronized (HttpManager.class.getName()) {
                if (httpManager == null)
                    httpManager = new HttpManager(run_thread_size);
            }
        return httpManager;
    }

    /**
     * Only removes a thread that is still waiting; returns false for a running or unknown task.
     */
    public synchronized boolean shutdown(Http http) {
        Thread thread = http.getThread();
        if (wait_run.contains(thread)) {
            wait_run.remove(thread);
            return true;
        }
        return false;
    }

    public synchronized void shutdownAll() {
        if (wait_run.size() > 0)
            wait_run.clear();
    }

    public synchronized void shutdownNowAll() {
        shutdownAll();
        if (running.size() > 0) {
            for (Thread t : running)
                try {
                    t.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            running.clear();
        }
    }

    /**
     * Returns true if the task was queued and removed or was running and stopped, and false if it
     * was in neither list or stopping threw.
     */
    public synchronized boolean shutdownNow(Http http) {
        boolean do_ok = true;
        if (!shutdown(http)) {
            Thread thread = http.getThread();
            if (running.contains(thread)) {
                try {
                    thread.stop();
                    running.remove(thread);
                } catch (Exception e) {
                    e.printStackTrace();
                    do_ok = false;
                }
            } else
                do_ok = false;
        }
        return do_ok;
    }

    /**
     * Priority is read here at submit time, so setPriority affects only later submissions.
     */
    public synchronized void submit(Http http) {
        Thread thread = new Thread(http);
        http.setThread(thread);
        thread.setPriority(priority);
        if (running.size() < run_thread_size) {
            thread.start();
            running.add(thread);
        } else {
            wait_run.add(thread);
        }
    }

    /**
     * Takes the head of the LinkedList, so waiting tasks start in submission order.
     */
    synchronized void next(Http http) {
        running.remove(http.getThread());
        if (wait_run.size() > 0) {
            Thread thread = wait_run.get(0);
            wait_run.remove(0);
            thread.start();
            running.add(thread);
        }
    }

    public int getPriority() {
        return priority;
    }

    /**
     * 主要表示任务的总体调用顺序优先级, 本API表示不会 破环线程的独立调用顺序. 但LOW优先级会更倾向于后一些调用.
     * 最大为10,最小为1, 默认为10
     */
    public void setPriority(int priority) {
        // Clamps out-of-range values: 15 becomes 10 and 0 becomes 1.
        if (priority < Thread.MIN_PRIORITY)
            priority = Thread.MIN_PRIORITY;
        else if (priority > Thread.MAX_PRIORITY)
            priority = Thread.MAX_PRIORITY;
        this.priority = priority;
    }
}
