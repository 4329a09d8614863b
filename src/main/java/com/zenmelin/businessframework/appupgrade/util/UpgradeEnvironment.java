/*
 * Static fields hold the process-wide state of an upgrade: init lists, year and tablespace, plus
 * progress counters and logs. closeObj resets all of these except files and over, while clear
 * resets only the progress part.
 */
package com.zenmelin.businessframework.appupgrade.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 升级所需的环境容器
 * 
 *
 */
public class UpgradeEnvironment {
    public static List<HashMap> initSys = new ArrayList<HashMap>();
    public static List<HashMap> initFas = new ArrayList<HashMap>();
    public static String initYear = null;
    public static String initTableSpace = null;
    
    /*
     * 升级进度信息
     */
    
    public static Vector<String> logs = new Vector<String> ();  //升级日志收集器，避免同时读写障碍
    public static List<Map<String,String>> files = new ArrayList<Map<String,String>>();
    public static int filenum = 0;
    public static int runingnum = 0;
    /**
     * These Vectors synchronize each call, unlike the plain int counters and lists beside them.
     */
    public static Vector<Integer> filesecc = new Vector<Integer>();
    public static Vector<Integer> fileerr = new Vector<Integer>();
    /**
     * Neither closeObj nor clear resets this, so once set it stays set until it is assigned again.
     */
    public static boolean over = false;
    public static int fileallnum = 0;

    public static void closeObj() {
        initSys.clear();
        initFas.clear();
        initYear = null;
        logs.clear();
        initTableSpace = null;
        filenum = 0;
        runingnum = 0;
        filesecc.clear();
        fileerr.clear();
        fileallnum = 0;
    }
    
    /**
     * 清空进度条
     */
    public static void clear(){
    	logs.clear();
    	filenum = 0;
        runingnum = 0;
        filesecc.clear();
        fileerr.clear();
        fileallnum = 0;
    }
    
}
