/*
 * Runnable that fills the popup's date-program list with the parsed programs after passing them
 * through owner.filterPrograms.
 */
package com.dallelix.live.tv;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.widget.DateProgramAdapter;

import java.util.List;

class ProgramListUpdater implements Runnable {
    final ProgramCallbackHandler owner;
    private final List programs;

    ProgramListUpdater(ProgramCallbackHandler owner, List programInfos) {
        this.owner = owner;
        this.programs = programInfos;
    }

    @Override
    public void run() {
        // filterPrograms may leave nothing; a null or empty result clears the existing adapter
        // instead of building a new one.
        List<ProgramInfo> mainThreadList = owner.owner.owner.filterPrograms(programs);
        if (null != mainThreadList && mainThreadList.size() > 0) {
            // A new adapter is built for each update; the selection goes to selectedPosition,
            // which ProgramRowSelectListener resets to 0 for every date.
            owner.owner.owner.dateProgramAdapter = new DateProgramAdapter(owner.owner.owner.context);
            owner.owner.owner.dateProgramList.setAdapter(owner.owner.owner.dateProgramAdapter);
            owner.owner.owner.dateProgramList.setSelector(R.drawable.list_selector_null);
            owner.owner.owner.dateProgramAdapter.setList(mainThreadList);
            owner.owner.owner.dateProgramList.setSelection(owner.owner.owner.selectedPosition);
            mainThreadList.clear();
        } else {
            owner.owner.owner.dateProgramAdapter.clear();
            owner.owner.owner.dateProgramList.setAdapter(null);
        }
    }
}
