package com.fennolio.aptio.tools.amisdl.objects;

/**
 * Pairs a Token with its own status, its parent's status and a validation marker.
 */
public class MasterTokenInfo {
    private  Token token;
    private boolean status;
    private boolean parentstatus;
    private boolean isValidated;

    /**
     * isValidated starts false until setValidated or setTokenStatus sets it.
     */
    public  MasterTokenInfo (Token token,boolean status, boolean parentstatus){
       this.token = token;
       this.status = status;
       this.parentstatus = parentstatus;
   }

    /**
     * @return the token
     */
    public Token getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * @return the status
     */
    public boolean isStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * @return the parentstatus
     */
    public boolean isParentstatus() {
        return parentstatus;
    }

    /**
     * @param parentstatus the parentstatus to set
     */
    public void setParentstatus(boolean parentstatus) {
        this.parentstatus = parentstatus;
    }

    /**
     * @return the isValidated
     */
    public boolean isValidated() {
        return isValidated;
    }

    /**
     * @param isValidated the isValidated to set
     */
    public void setValidated(boolean isValidated) {
        this.isValidated = isValidated;
    }

    public void setTokenStatus(boolean status, boolean parentstatus, boolean isValidated){
        this.isValidated = isValidated;
        this.status = status;
        this.parentstatus =parentstatus;
    }

    /**
     * True only when both status and parentstatus are true. isValidated plays no part.
     */
    public boolean getTokenStatus(){
        if(status && parentstatus)
            return true;
        else
            return false;
    }
}
