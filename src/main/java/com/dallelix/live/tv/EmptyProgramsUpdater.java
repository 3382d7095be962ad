/*
 * Runnable that empties the popup's date-program list, clearing and detaching its adapter, when
 * the EPG response parsed to no programs.
 */
package com.dallelix.live.tv;

class EmptyProgramsUpdater implements Runnable {
    final ProgramCallbackHandler owner;

    EmptyProgramsUpdater(ProgramCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.dateProgramAdapter.clear();
        owner.owner.owner.dateProgramList.setAdapter(null);
    }
}
