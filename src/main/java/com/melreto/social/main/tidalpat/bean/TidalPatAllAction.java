/*
 * Builds the full more-actions list: ids 0 to 4 always, then ids 5 to 9 each only if the
 * MoreAction provider allows it, in ascending id order, and returns the inherited result list.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;

import java.util.List;

public class TidalPatAllAction extends TidalPatAction {

    public TidalPatAllAction(TidalPatActionDialog.MoreAction moreAction) {
        super(moreAction);
    }

    public List<TidalPatActionInfo> obtainActions(){
        result.add(fillAction(TidalPatActionInfo.build(0)));
        result.add(fillAction(TidalPatActionInfo.build(1)));
        result.add(fillAction(TidalPatActionInfo.build(2)));
        result.add(fillAction(TidalPatActionInfo.build(3)));
        result.add(fillAction(TidalPatActionInfo.build(4)));
        // With no provider, only the five entries for ids 0 to 4 are returned.
        if(moreAction != null){
            if(moreAction.showCopyLink()) {
                result.add(fillAction(TidalPatActionInfo.build(5)));
            }
            if(moreAction.showCollect()) {
                // The provider's isCollect flag selects the already-collected icon for this entry.
                result.add(fillAction(TidalPatActionInfo.build(6),moreAction.isCollect()));
            }
            if(moreAction.showDownLoad()) {
                result.add(fillAction(TidalPatActionInfo.build(7)));
            }
            if(moreAction.showReport()){
                result.add(fillAction(TidalPatActionInfo.build(8)));
            }
            if(moreAction.showDel()){
                result.add(fillAction(TidalPatActionInfo.build(9)));
            }
        }
        return result;
    }

}
