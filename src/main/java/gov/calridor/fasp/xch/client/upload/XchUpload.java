/*
 * Sends a file on disk, or a byte array held in memory, to the exchange service packet by packet
 * so that other application systems can receive it. uploadFile(String, String[], String, String,
 * byte[]) builds an Uploadinfo from the byte array and checks the data type and each receiver
 * against the client's data cache. It then calls uploadFile(), which on the file path gets the
 * Uploadinfo from ParseFile instead. uploadFile() runs compressAndEncrypt, createUploadThreadinfo,
 * findTransInfo and upload in that order, and each step reads what the earlier steps left in the
 * instance fields.
 */
package gov.calridor.fasp.xch.client.upload;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XchUpload {

	/**
	 * Set true only when the service answers 2 for a packet; uploadFile() clears it before
	 * upload() and throws if it is still false afterwards.
	 */
	private boolean issuccess=false;
	/**
	 * Raw byte count of the last packet read by getDataStream, taken before any gzip; upload()
	 * advances the upload length by it and also sends it as the length.
	 */
	private int dataLenth=0;
	/**
	 * Set when reading or sending a packet fails; it ends the packet loop in upload(), and nothing
	 * here clears it again.
	 */
	private boolean terminate = false;
	/**
	 * With 1, createUploadThreadinfo makes a single record that covers the whole file from offset
	 * 0.
	 */
	private final int subThreadNum = 1;
	/**
	 * Retry loops run while the attempt counter is <= this value, so 1 gives two attempts per
	 * service call.
	 */
	private final int repetitionNum = 1;  		//重复上传次数
	private List uploadThreadinfolist = new ArrayList();
	/**
	 * Record whose start position plus upload length gives the offset of the next packet to send.
	 */
	private UploadThreadInfoDTO uploadThreadinfo;
	private XchClient xchClient;
	private String eMessage;
	/**
	 * Bytes for the stream path; compressAndEncrypt replaces them with their zip form when the
	 * data type needs compression.
	 */
	private byte[] uploaddata;
	private String appsystemcode;
	private String uploadFileName;
	private Uploadinfo uploadinfo;

	/**
	 * True selects the in-memory path; false makes uploadFile() parse uploadFileName from disk.
	 */
	private boolean isuploadStrem;
	
	public XchUpload(String appsystemcode,String uploadfileName,XchClient xchClient){
		this.appsystemcode = appsystemcode;
		this.uploadFileName = uploadfileName;
		this.xchClient = xchClient;
	}
	/**
	 * 文件流的上传
	 */
	public void uploadFile( final String uploadAppSystemCode, final  String[] downloadAppSystemCode, final String dataTypeCode, final String fileName, final byte[] data ) throws AppException {
		this.isuploadStrem = true;
		this.uploaddata = data;
		this.uploadinfo = new Uploadinfo();
		uploadinfo.setFileName( fileName );
		uploadinfo.setFilePath( fileName );
		uploadinfo.getUploadFileInfoDTO().setOriginalfilename( fileName );
		uploadinfo.getUploadFileInfoDTO().setFilename( fileName );
		uploadinfo.getUploadFileInfoDTO().setOriginalfilesize( (long)this.uploaddata.length );
		uploadinfo.getUploadFileInfoDTO().setFilesize( (long)this.uploaddata.length );
		
		// The original MD5 covers the raw bytes; Md5value starts equal to it and is recomputed
		// only if compression changes the bytes.
		uploadinfo.getUploadFileInfoDTO().setOriginalmd5value( ExchUtils.getMd5ValueOfbuffer( this.uploaddata ) );
		uploadinfo.getUploadFileInfoDTO().setMd5value( uploadinfo.getUploadFileInfoDTO().getOriginalmd5value() );
		uploadinfo.getUploadFileInfoDTO().setFilename( fileName );
		Calendar cal = Calendar.getInstance();
		Date currDate = cal.getTime();
		uploadinfo.getUploadFileInfoDTO().setFiletime(currDate);
		uploadinfo.setFileFullName(fileName);
			
		final DataTypeDTO dataType = this.xchClient.getXchDataCache().getDataTypeByCode( dataTypeCode );
		if( dataType == null ) {
			this.eMessage = new StringBuilder().append( "文件 " ).append( fileName ).append( " 数据类型[" ).append( dataTypeCode ).append( "]不存在" ).toString();
			throw new AppException( this.eMessage );
		} else {
			uploadinfo.getUploadFileInfoDTO().setDatatypeid( dataType.getDatatypeid() );
			uploadinfo.setDataTypeCode( dataType.getDatatypecode() );
			uploadinfo.getUploadFileInfoDTO().setNeedcompress( dataType.isNeedcompress() );
			uploadinfo.getUploadFileInfoDTO().setNeedencrypt( dataType.isNeedencrypt() );
		}
			
		// The first receiver that is unknown, or that equals the logged-in system code, throws,
		// and any receivers before it stay in toSystem.
		for( int i = 0; i <= downloadAppSystemCode.length - 1; i++ ) {
			final String appcode = downloadAppSystemCode[i];
			final AppSystemDTO appSystem = this.xchClient.getXchDataCache().getAppSystemByCode( appcode );
			if( appSystem == null ) {
				this.eMessage = new StringBuilder().append( "文件 " ).append( fileName ).append( " 接收系统[" ).append( appcode ).append( "]不存在" ).toString();
				throw new AppException( this.eMessage );
			}
			if( appSystem.getAppsystemcode().equals( this.appsystemcode ) ) {
				this.eMessage = new StringBuilder().append( "文件 " ).append( fileName ).append( " 接收系统[" ).append( appcode ).append( "]和登录的系统编码相同" ).toString();
				throw new AppException( this.eMessage );
			}
			uploadinfo.getToSystem().add( appSystem.getAppsystemcode() );
		}
	
		uploadinfo.getUploadFileInfoDTO().setUploadappsystemid( this.xchClient.getXchDataCache().getAppIdByCode( this.appsystemcode ) );
		// Each call gets a fresh GUID as its exchange id.
		uploadinfo.getUploadFileInfoDTO().setExchangeid( CommonPrc.createGUID() );
		
		this.uploadFile();

	}

	public void uploadFile() throws AppException {
		// With isuploadStrem true, uploadinfo and uploaddata must already be set, as
		// uploadFile(String, String[], ...) does before calling this.
		if( !this.isuploadStrem ) {
			final ParseFile parseFile = new ParseFile( this.xchClient, this.uploadFileName, this.appsystemcode );
			uploadinfo = parseFile.fileParse();
	
		}
		// The order matters: the file size must be final after compression before blocks are
		// computed, and the records must exist before findTransInfo can send them.
		this.compressAndEncrypt();
		this.createUploadThreadinfo();
		boolean flag = this.findTransInfo();
		if( !flag ) {
			throw new AppException( new StringBuilder().append( "上传失败," ).append( this.eMessage ).toString() );
		}
			
		this.issuccess = false;
		this.upload();
		if( !this.issuccess ) {
			throw new AppException( "0", new StringBuilder().append( "上传文件失败：" ).append( this.eMessage ).toString() );
		}
			
	}

	private void compressAndEncrypt() {
		boolean isFlag = false;
		if( this.uploadinfo.getUploadFileInfoDTO().isNeedcompress() ) {
			isFlag = true;	
			// The file path writes name.zip next to the file and switches to it; the stream path
			// zips the bytes in memory under one entry named after the file.
			if( !this.isuploadStrem ) {
				final String oldName = this.uploadinfo.getFileFullName();
				final String zipName = new StringBuilder().append( this.uploadinfo.getFileFullName() ).append( ".zip" ).toString();
				CommonPrc.zipCompress( oldName, zipName );
				this.uploadinfo.setFileFullName( zipName );
				this.uploadinfo.getUploadFileInfoDTO().setFilesize( CommonPrc.getFileLength( zipName ) );
				
			} else {
				this.uploaddata = this.Zip( this.uploadinfo.getFileName(), this.uploaddata );
				this.uploadinfo.setFileFullName( this.uploadinfo.getFileName() );
				this.uploadinfo.getUploadFileInfoDTO().setFilesize( (long)this.uploaddata.length );
			}
		}
		// The MD5 is recomputed over the compressed bytes so that it matches what is actually
		// sent.
		if( isFlag ) {
			if( !this.isuploadStrem ) {
				this.uploadinfo.getUploadFileInfoDTO().setMd5value( CommonPrc.getMd5ValueOfFile( this.uploadinfo.getFileFullName() ) );
			} else {	
				this.uploadinfo.getUploadFileInfoDTO().setMd5value( ExchUtils.getMd5ValueOfbuffer( this.uploaddata ) );
			}
		}
	}
	
	private void createUploadThreadinfo() {
		final long filesize = this.uploadinfo.getUploadFileInfoDTO().getFilesize();
		// Example: with filesize 10 and three blocks, the blocks are 3, 3 and 4 bytes starting at
		// 0, 3 and 6, because the last block takes the remainder.
		long iBlockSize = filesize / this.subThreadNum;
		long iAllotedSize = 0;
		this.uploadThreadinfolist.clear();
		for( int i = 1; i <= this.subThreadNum; i++ ) {
			if( i == this.subThreadNum ) {
				iBlockSize = filesize - iAllotedSize;
			}
			this.uploadThreadinfo = new UploadThreadInfoDTO();
			this.uploadThreadinfo.setGuid( CommonPrc.createGUID() );
			this.uploadThreadinfo.setDatalength( iBlockSize );
			this.uploadThreadinfo.setStartposition( iAllotedSize );
			this.uploadThreadinfo.setUploadlength( 0 );
			iAllotedSize = iAllotedSize + iBlockSize;
			this.uploadThreadinfolist.add( this.uploadThreadinfo );
		}
	}

	
	/**
	 * Returns false with eMessage set if either service call fails on both attempts or anything
	 * else throws.
	 */
	private boolean findTransInfo() {
		final String[] tosystem = new  String[this.uploadinfo.getToSystem().size()];
		final Iterator it = this.uploadinfo.getToSystem().iterator();
		int i = 0;
		while( it.hasNext() ) {
			tosystem[i] = (String) it.next();
			i++;
		}
		try {
			List upthreadlist = null;
			boolean isSucc = true;
			int iAgain = 0;
			while( iAgain <= this.repetitionNum ) {
				iAgain++;
				try {
					upthreadlist = this.xchClient.getExchangeService().findUploadThreadInfo( this.uploadinfo.getUploadFileInfoDTO(), tosystem );
					isSucc = true;
					break;
				} catch( Exception e ) {
					this.eMessage = new StringBuilder().append( "提交上传文件信息出错！" ).append( e.getMessage() ).toString();
					isSucc = false;
				}
			}
			if( !isSucc ) {
				return false;
			}
			// A null result makes the client rebuild its records with new GUIDs and send them
			// under the exchange id.
			if( upthreadlist == null ) {	
				this.createUploadThreadinfo();
				iAgain = 0;
				while( iAgain <= this.repetitionNum ) {
					iAgain++;
					try {
						this.xchClient.getExchangeService().sendUploadThreadInfo( this.uploadinfo.getUploadFileInfoDTO().getExchangeid(), this.uploadThreadinfolist );
						isSucc = true;
						break;
					} catch( Exception e ) {
						this.eMessage = new StringBuilder().append( "提交上传线程信息出错！" ).append( e.getMessage() ).toString();
						isSucc = false;
					}
				}
				if( !isSucc ) {
					return false;
				}
			} else {
				
				// Otherwise the returned records replace the local ones and the last becomes
				// current, so sending starts at its start position plus its upload length; on an
				// empty list the record from createUploadThreadinfo stays current.
				this.uploadThreadinfolist.clear();
				this.uploadThreadinfolist.addAll( upthreadlist );
				if( !upthreadlist.isEmpty() ) {
					this.uploadThreadinfo = (UploadThreadInfoDTO) upthreadlist.get( upthreadlist.size() - 1 );
				}
			}
			
			return true;
		} catch( Exception e ) {
			this.eMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * Sends one packet per pass until the service answers something other than 0, a send fails
	 * twice, or a read sets terminate.
	 */
	private void upload() {
		int iAgain = 0;
		int ipos = 0;
		while( !this.terminate ) {
			if( !this.terminate ) {
				if( this.terminate ) {
					break;
				} else {
					ipos++;	
					byte[] data = this.getDataStream();
					// A failed read sets terminate inside getDataStream, so the zero-filled buffer
					// it returns is never sent.
					if( this.terminate ) {
						break;
					} else {
						final Byte[] dataStream = new Byte[data.length];
						for( int i = 0; i < data.length; i++ ) {
							dataStream[i] = new Byte( data[i] );
						}
						data = (byte[]) null;
						int value = 0;
						boolean isSucc = true;
						iAgain = 0;
						while( iAgain <= this.repetitionNum ) {
							if( this.terminate ) {
								return;
							}
							iAgain++;
							try {
								int idatalen = this.dataLenth;
								// When each packet is gzipped, -1 is sent in place of the length.
								if( this.isUploadZipcompress() ) {
									idatalen =  -1;
								}
								// Offset example: with start 0 and 2000 bytes already uploaded,
								// the packet goes to offset 2000.
								value = this.xchClient.getExchangeService().uploadThreadData( this.uploadThreadinfo.getGuid(), dataStream, idatalen, this.uploadThreadinfo.getStartposition() + this.uploadThreadinfo.getUploadlength() );
								isSucc = true;
								break;
							} catch( Exception e ) {
								this.eMessage = e.getMessage();
								isSucc = false;
							}
						}
						if( !isSucc ) {
							this.terminate = true;
							return;
						}
						// 0 advances by the raw packet length; 2 ends in success and deletes the
						// local file on the file path; 3 sets an MD5 message; any other value ends
						// without success, so uploadFile() throws.
						if( value == 0 ) {
							this.uploadThreadinfo.setUploadlength( this.uploadThreadinfo.getUploadlength() + this.dataLenth );
						} else if( value == 2 ) {
							if( !this.isuploadStrem ) {
								CommonPrc.delFile( this.uploadinfo.getFileFullName() );
							}
							this.issuccess = true;
							return;
						} else if( value == 3 ) {
							this.eMessage = "后台MD5校验失败，请重传！";
							return;
						} else {
							return;
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Packet length example: with pack size 1000, a 2500-byte block is read as 1000, 1000 and then
	 * 500 bytes; a block under 1000 bytes is read whole.
	 */
	public byte[] getDataStream() {
		long iLength = 0;
		final long ipos = this.uploadThreadinfo.getStartposition() + this.uploadThreadinfo.getUploadlength();
		if( this.uploadThreadinfo.getDatalength() < this.xchClient.getUploadPackSize() ) {
			iLength = this.uploadThreadinfo.getDatalength();
		} else if( this.uploadThreadinfo.getDatalength() - this.uploadThreadinfo.getUploadlength() < this.xchClient.getUploadPackSize() ) {
			iLength = this.uploadThreadinfo.getDatalength() - this.uploadThreadinfo.getUploadlength();
		} else {
			iLength = this.xchClient.getUploadPackSize();
		}
		final byte[] dataBuffer = new byte[(int) iLength];
		if( this.isuploadStrem ) {
			// Copies from uploaddata at the current offset of the stream path.
			for( int i = 0; i < iLength; i++ ) {
				dataBuffer[i] = this.uploaddata[(int) ipos + i];
			}
		} else {
			final String storeFileName = this.uploadinfo.getFileFullName();
			RandomAccessFile  raFile = null;
			try {
				// On failure eMessage and terminate are set, and the zero-filled buffer is still
				// returned.
				raFile = new RandomAccessFile( storeFileName, "rw");
				raFile.seek( ipos );
				raFile.read( dataBuffer, 0, (int) iLength );
			} catch( FileNotFoundException e ) {
				final String errorMessage = new StringBuilder().append( "文件[" ).append( storeFileName ).append( "]不存在" ).toString();
				this.eMessage = errorMessage;
				this.terminate = true;
			} catch( Exception ioe ) {
				this.eMessage = ioe.getMessage();
				this.terminate = true;
			} finally {
				if( raFile != null ) {
					try {
						raFile.close();
						raFile = null;
					} catch( IOException e ) {
					}
				}
			}
		}
		// Recorded before gzip so that the upload length counts source bytes and not compressed
		// ones.
		this.dataLenth =(int) iLength;
		if( this.isUploadZipcompress() ) {
			return gZip( dataBuffer );
		}
		return dataBuffer;
	}

	/**
	 * Gzips each packet only when the client turns this on and the data type has not already
	 * compressed the whole file.
	 */
	private boolean isUploadZipcompress(){
		if( this.xchClient.isUploadzipcompress() && !this.uploadinfo.getUploadFileInfoDTO().isNeedcompress() ){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns null after printing the stack trace if writing the entry fails.
	 */
	private static byte[] Zip( final String filename, final byte[] data ) {
		byte[] b = (byte[]) null;
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final ZipOutputStream gzip = new ZipOutputStream( bos );
			final ZipEntry entry = new ZipEntry( filename );
			gzip.putNextEntry( entry );
			gzip.write( data );
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return b;
	}
	/**
	 * Each packet becomes its own GZIP stream; returns null if writing fails.
	 */
	private static byte[] gZip( final byte[] data ) {
		byte[] b = (byte[]) null;
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final GZIPOutputStream gzip = new GZIPOutputStream( bos );
			gzip.write( data );
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return b;
	}
	
	public boolean isIsuploadStrem() {
		return isuploadStrem;
	}
	public void setIsuploadStrem( final boolean isuploadStrem ) {
		this.isuploadStrem = isuploadStrem;
	}

}
