/*
 * Pairs a TextView with an edit command made of a type and its current text. Once an edit
 * finishes, setTargetResult writes the new text back into that view. Only the nested EditCommand
 * is Serializable; the request itself holds a live view.
 */
package com.melreto.social.bean;

import android.widget.TextView;

import java.io.Serializable;

public class EditRequest<T extends TextView>{

    private EditCommand command;

    private T target;

    /**
     * Builds its own EditCommand from type and content; the target must not be null, because
     * setTargetResult calls it directly.
     */
    public EditRequest(T target, String type, String content){
        this.command = new EditCommand(type, content);
        this.target = target;
    }

    public void setTargetResult(String newValue){
        target.setText(newValue);
    }

    public EditCommand getCommand(){
        return command;
    }

    /**
     * Both type checks call equals on the constant, so a null type makes them return false and
     * never throws.
     */
    public boolean isNick(){
        return EditCommand.NICK_COMMAND.equals(command.getType());
    }

    public boolean isSignature(){
        return EditCommand.SIGNATURE_COMMAND.equals(command.getType());
    }

    public T getTarget(){
        return target;
    }

    public String getContent(){
        return command.getContent();
    }

    /**
     * Serializable, so the type and content can be stored or passed on apart from the view.
     */
    public static class EditCommand implements Serializable {

        public static final String COMMAND_KEY = "command";

        public static final String NICK_COMMAND = "nick";

        public static final String SIGNATURE_COMMAND = "signature";

        private String type;
        private String content;

        public EditCommand(String type, String content) {
            this.type = type;
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
