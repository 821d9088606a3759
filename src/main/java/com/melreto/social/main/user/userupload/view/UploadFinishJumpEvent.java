/*
 * Carries one page name as a string, set through the constructor or setter and read with the
 * getter.
 */
package com.melreto.social.main.user.userupload.view;

public class UploadFinishJumpEvent {
    public UploadFinishJumpEvent(){}
    public UploadFinishJumpEvent(String jumPage){
        this.jumPage=jumPage;
    }
    private String jumPage;
    public String getJumPage() {
        return jumPage;
    }

    public void setJumPage(String jumPage) {
        this.jumPage = jumPage;
    }
}
