/*
 * Test writer thread: adds the strings "0" to "49" to the shared StackList, waiting up to 100 ms
 * before each, then closes it.
 */
package com.zenmelin.framework.util;

class TestWriteStackThread extends Thread{
	
	  StackList list=null;
	  
	  public TestWriteStackThread(StackList list){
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
			 list.add(""+i);
			 System.out.println("写入："+i);
		 }

		 list.close();
	 }  
}
