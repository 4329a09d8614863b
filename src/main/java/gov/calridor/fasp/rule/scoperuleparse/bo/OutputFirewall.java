/*
 * Checks that a rule definition is structurally complete and encrypts or decrypts byte arrays with
 * AES-GCM under one key derived at class load. isDirtyRuleDefine returns normally or throws
 * AppException naming the rule id. encryptMode writes a 12-byte random IV followed by the
 * ciphertext and tag, and decryptMode expects exactly that layout. Both crypto methods print any
 * exception and return null, so callers must test for null.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 规则定义完整性检查及AES(GCM)加解密
 */
public class OutputFirewall {

	/**
	 * 判断规则定义数据是否损坏了
	 * @param input 规则定义
	 * @throws AppException 规则数据损坏时抛出异常
	 */
	public static void isDirtyRuleDefine(RuScopeMainDTO input) throws AppException{
		int ruleid = input.getScoperuleid();
		Set subs = input.getScopesubruleset();
		// A rule with no sub-rules counts as damaged.
		if (subs == null||subs.size()==0){
				throw new AppException("0","在T_RuScopeMain表里第"+ruleid+"号规则数据已损坏！","");
		}
		for (Iterator iter = subs.iterator(); iter.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
			Set items = sub.getScopeitemset();
			if(subs == null||subs.size()==0){
				throw new AppException("0","在T_RuScopeMain表里第"+ruleid+"号规则数据已损坏！","");
			}
			for(Iterator it = items.iterator();it.hasNext();){
				RuScopeItemDTO item = (RuScopeItemDTO) it.next();
				// Only match type 3 items require a non-empty base-value set, because the list
				// checks return false for an empty set.
				if(item.getMatchtypeid()==3){
					Set basevalues = item.getBasevalueset();
					if(basevalues ==null||basevalues.size()==0){
						throw new AppException("0","在T_RuScopeMain表里第"+ruleid+"号规则数据已损坏！","");
					}
				}
			}
		}
		
	}

	private final static String Algorithm = "AES";

	private final static String Transformation = "AES/GCM/NoPadding";

	private final static String key = "CHANGEME";
	
	/**
	 * The SHA-256 digest yields 32 bytes, so the cipher runs as AES-256; the key is built once and
	 * shared by every call.
	 */
	private static final byte[] keybyte = DigestUtils.sha256(key);
	private static final SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);
	
	public static byte [] encryptMode(byte [] src) {     
        try{
	        //加密，密文前12字节为随机IV
	        byte[] iv = new byte[12];
	        // A fresh random IV on each call keeps IVs unique under the single shared key, which
	        // GCM requires for confidentiality and tag integrity.
	        new SecureRandom().nextBytes(iv);
	        Cipher c1 = Cipher.getInstance(Transformation);   
	        c1.init(Cipher.ENCRYPT_MODE, deskey, new GCMParameterSpec(128, iv));     
	        // doFinal appends the 16-byte tag, so the output is 12 + input + 16 bytes; a 100-byte
	        // input gives 128 bytes.
	        byte[] encrypted = c1.doFinal(src);
	        byte[] result = new byte[iv.length + encrypted.length];
	        System.arraycopy(iv, 0, result, 0, iv.length);
	        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
	        return result;   
        }   
        catch(NoSuchAlgorithmException e1)   
        {   
        	e1.printStackTrace();   
        }   
        catch(NoSuchPaddingException e2)   
        {   
        	e2.printStackTrace();   
        }   
        catch(java.lang.Exception e3)   
        {   
	        e3.printStackTrace();   
        }     
        return null;
    }
	public static byte[] decryptMode(byte[] src) {   
        try{      
            //解密，密文前12字节为IV
            Cipher c1 = Cipher.getInstance(Transformation);   
            // The IV is taken from the first 12 bytes and the rest is decrypted; a wrong key or
            // any altered byte fails tag verification with AEADBadTagException, and inputs shorter
            // than 12 bytes also fail, both ending in null.
            c1.init(Cipher.DECRYPT_MODE, deskey, new GCMParameterSpec(128, src, 0, 12));     
            return c1.doFinal(src, 12, src.length - 12);   
        }   
        catch(NoSuchAlgorithmException e1)   
        {   
            e1.printStackTrace();   
        }   
        catch(NoSuchPaddingException e2)   
        {   
            e2.printStackTrace();   
        }   
        catch(java.lang.Exception e3)   
        {   
            e3.printStackTrace();   
        }  
        return null;
    }   
	 public static void main(String[] args)   
     {    
	 // Round-trip demonstration that encrypts a sample string and decrypts it back.
	 String szSrc = "(EXISTS(Select * from T_RuBaseValue where x.ACCTSYSTYPE=T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=4266))";  
	 System.out.println("明文:" + szSrc);   
     byte[] encoded = encryptMode(szSrc.getBytes());
     System.err.println("密文:" + new String(encoded));   

     byte [] srcBytes = decryptMode(encoded);   
     System.out.println("解密后:" +  new String(srcBytes));   
     
     }   
}
