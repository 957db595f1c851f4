package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.djlx.drive.fragment.CashResultFragment;

/**
 * Holds no network calls. Both methods only show the progress indicator.
 */
public class CashResultAppointer extends BaseAppointer<CashResultFragment> {
    public CashResultAppointer(CashResultFragment view) {
        super(view);
    }

    // Only shows the progress indicator; no request is sent.
    public void dic_bank_list(){
        view.showProgress();
    }

    // Only shows the progress indicator; no request is sent.
    public void add_bank(){
        view.showProgress();
    }
}
