/*
 * Gathers Bank objects under a group name and reports TYPE_GROUP through TypeProtocol. Equality
 * and hashing use only the name. Sorting puts hot groups first, then orders groups by name.
 */
package com.welnenix.yangsheng.wallet.bean;

import java.util.ArrayList;
import java.util.List;

public class BankGroup implements TypeProtocol, Comparable<BankGroup>{
    private String groupName;
    /**
     * Created lazily by addBank, so getBanks returns null until a bank is added or setBanks is
     * called.
     */
    private List<Bank> banks;
    private boolean isHot = false;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    public void setBanks(List<Bank> banks) {
        this.banks = banks;
    }

    public void setHot(boolean isHot){
        this.isHot = isHot;
    }

    public boolean isHot(){
        return isHot;
    }

    @Override
    public int getType() {
        return TypeProtocol.TYPE_GROUP;
    }

    public boolean addBank(Bank bank) {
        if (banks == null) {
            banks = new ArrayList<Bank>();
        }
        return banks.add(bank);
    }

    /**
     * Only groupName is compared, so groups with the same name but different banks or hot flags
     * are equal. groupName must be non-null first, or this and hashCode throw
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        boolean r = false;
        if (o != null && o instanceof BankGroup) {
            BankGroup other = (BankGroup) o;
            r = groupName.equals(other.groupName);
        }
        return r;
    }

    @Override
    public int hashCode() {
        return groupName.hashCode();
    }

    /**
     * Hotness decides first and the name breaks ties: a hot group "Z" sorts before a non-hot group
     * "A", while two non-hot groups "A" and "B" sort as A then B.
     */
    @Override
    public int compareTo(BankGroup another) {
        if (this.isHot && !another.isHot){
            return -1;
        }else if(!this.isHot && another.isHot){
            return 1;
        }else {
            return this.groupName.compareTo(another.groupName);
        }
    }
}
