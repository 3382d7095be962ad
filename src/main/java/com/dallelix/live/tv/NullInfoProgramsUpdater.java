/*
 * Runnable that does the same clearing of the popup's date-program list, posted when the EPG
 * response string was empty or null.
 */
package com.dallelix.live.tv;

class NullInfoProgramsUpdater implements Runnable {
    final ProgramCallbackHandler owner;

    NullInfoProgramsUpdater(ProgramCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.dateProgramAdapter.clear();
        owner.owner.owner.dateProgramList.setAdapter(null);
    }
}
