/*
 * Test writer thread: pushes the strings "0" to "49" into the shared DataBuffer, waiting up to 100
 * ms before each, then closes it.
 */
package com.zenmelin.framework.util;

class TestWriteBufferThread extends Thread{
	
	  DataBuffer list=null;
	  
	  public TestWriteBufferThread(DataBuffer list){
		  this.list=list;
	  }
	  
	 public void run() {
		 for(int i=0;i<50;i++){
			 try {
				 synchronized(this){
					 this.wait(100); 
				 }
			 }catch(InterruptedException e){
				 
			 }
			 list.push(""+i);
			 System.out.println("写入："+i);
		 }

		 list.close();
	 }  
}
