package com.jalrolix.gatepro.sgw.client.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Command business : include name,desc,list parameter.
 */
public class CommandBO {

    private String name;
    private String desc;
    /**
     * The list starts empty, so a new command has zero parameters rather than null.
     */
    private List<CommandPrameterBO> listPrameter = new ArrayList<CommandPrameterBO>();

    /**
     *
     * @return Desc of command
     */
    public String getDesc() {
        return desc;
    }

    /**
     *
     * @param desc Desc of command
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     *
     * @return list of parameter of command
     */
    public List<CommandPrameterBO> getListPrameter() {
        return listPrameter;
    }

    /**
     *
     * @param listPrameter list of parameter of command
     */
    public void setListPrameter(List<CommandPrameterBO> listPrameter) {
        // The given list is stored as is, not copied, so later changes by the caller show through
        // getListPrameter.
        this.listPrameter = listPrameter;
    }

    /**
     *
     * @return name of command
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name name of command
     */
    public void setName(String name) {
        this.name = name;
    }

   
   
}
