/*
 * Names the five UI regions, giving each a lowercase key through getName and a Chinese label
 * through getName_CH, and maps free text back to a region by substring match on those keys.
 */
package gov.calridor.fasp2.fw.ui;

/**
 * UI组件类型定义
 */
public enum UIComponetType
{
  DATATABLE{
    
    @Override
    public String getName()
    {
      return "datatable";
    }

    @Override
    public String getName_CH()
    {
      return "列表区";
    }
  },
  EDITDATATABLE{
    @Override
    public String getName()
    {
      return "editdatatable";
    }

    @Override
    public String getName_CH()
    {
      return "可编辑列表区";
    }
  },
  QUERYFORM{

    @Override
    public String getName()
    {
      return "queryform";
    }

    @Override
    public String getName_CH()
    {
      return "查询区";
    }
    
  },
  EDITFORM{

    @Override
    public String getName()
    {
      return "editform";
    }

    @Override
    public String getName_CH()
    {
      return "编辑区";
    }
    
  },
  TOOLBUTTON{

    @Override
    public String getName()
    {
      return "toolbutton";
    }

    @Override
    public String getName_CH()
    {
      return "按钮区";
    }
    
  };
  public abstract String getName();
  public abstract String getName_CH();
  
  /**
   * The check order matters because "editdatatable" contains "datatable". For the input
   * "ui.editdatatable", EDITDATATABLE is tested first and wins; if DATATABLE were tested first,
   * DATATABLE would be returned for it.
   */
  public static UIComponetType toUIComponetType(String str){
    if(str.indexOf(EDITDATATABLE.getName())>-1){
      return EDITDATATABLE;
    }
    if(str.indexOf(DATATABLE.getName())>-1){
      return DATATABLE;
    }
    if(str.indexOf(QUERYFORM.getName())>-1){
      return QUERYFORM;
    }
    if(str.indexOf(EDITFORM.getName())>-1){
      return EDITFORM;
    }
    if(str.indexOf(TOOLBUTTON.getName())>-1){
      return TOOLBUTTON;
    }
    // Returns null when no key occurs in the text. A null argument throws a NullPointerException
    // at the first indexOf.
    return null;
  }
}
