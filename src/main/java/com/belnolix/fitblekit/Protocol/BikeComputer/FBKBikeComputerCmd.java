/*
 * Lists the bike computer commands; FBKProtocolBikeComputer.receiveApiCmd uses each ordinal as an
 * index, so reordering the constants changes which command an index selects.
 */
package com.belnolix.fitblekit.Protocol.BikeComputer;

//车码表
public enum FBKBikeComputerCmd {
    BikeComputerCmdSetTime,            //校正时间
    BikeComputerCmdGetFitList,         //获取fit文件列表
    BikeComputerCmdGetFitFile,         //获取指定fit文件
    BikeComputerCmdDeleteFit,          //删除指定fit文件
    BikeComputerCmdDeleteFitHis,       //删除指定fit文件和近期计数
    BikeComputerCmdDeleteFitAll,       //删除fit文件及所有计数
    BikeComputerCmdSetZone,            //设置时区
}
