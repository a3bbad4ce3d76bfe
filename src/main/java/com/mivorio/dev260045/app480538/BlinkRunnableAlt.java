package com.mivorio.dev260045.app480538;

final class BlinkRunnableAlt implements Runnable {
    final Radio106937 radio;

    BlinkRunnableAlt(Radio106937 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        // Nothing happens without the time view. Each run flips between VISIBLE (0) and INVISIBLE
        // (4), which keeps the layout space.
        if (this.radio.timeCurrent != null) {
            if (this.radio.stateFlag) {
                this.radio.timeCurrent.setVisibility(0);
            } else {
                this.radio.timeCurrent.setVisibility(4);
            }
            this.radio.stateFlag = !this.radio.stateFlag;
        }
    }
}
