package com.alnetia.tf;

/**
 * Set once by one thread and read by pollers; volatile makes the write visible.
 */
class BusyPollFlag { // used for events being polled by threads
    void mark() { flag_ = true; }
    boolean is_ready() {
        return flag_;
    }
    volatile boolean flag_ = false;
}
