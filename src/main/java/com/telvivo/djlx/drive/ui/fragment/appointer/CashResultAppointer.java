/*
 * Both methods only open the fragment's progress dialog; neither builds a request or dismisses the
 * dialog.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.djlx.drive.ui.fragment.CashResultFragment;

public class CashResultAppointer extends BaseAppointer<CashResultFragment> {

    public CashResultAppointer(CashResultFragment view) {
        super(view);
    }

    /**
     * 获取银行卡列表
     */
    public void dic_bank_list(){
        view.showProgress();
    }

    /**
     * 添加银行卡
     */
    public void add_bank(){
        view.showProgress();
    }

}
