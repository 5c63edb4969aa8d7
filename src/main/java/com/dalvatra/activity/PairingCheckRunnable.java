package com.dalvatra.activity;

import com.dalvatra.http.HttpClientHolder;

/**
 * One poll of users/checkPrivateMessageUsers; PairingCheckCallback handles its answer.
 */
class PairingCheckRunnable implements Runnable {

    final PairingActivity owner;

    PairingCheckRunnable(PairingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpClientHolder.post("users/checkPrivateMessageUsers", null,
                new PairingCheckCallback(owner, this));
    }
}
