/*
 * Shows a waiting screen while a server conversion job runs and hands off to a result screen when
 * the job ends. Job settings come from intent extras and are sent through PdfTaskViewModel, and
 * the screen observes its taskJson and requestError LiveData. A CountDownTimer moves a progress
 * percentage forward independently of the server until the job's status arrives. On success the
 * output file name is derived from the input path and job type, the result is fetched with
 * DownloadUtils, and ConvertCompleteActivity opens; every error path goes through fail() to
 * ConvertFailActivity. progressTimerInit must run before pdfTask and fail, which dereference
 * progressTimer with !!.
 */
package com.jk.pdfconvert.activity

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.livedata.PdfTaskViewModel
import com.jk.pdfconvert.utils.DownloadUtils
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.view.TsBigFileDialog
import com.jk.pdfconvert.view.TsDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_convert_loading.*

import org.json.JSONArray
import org.json.JSONObject

class FileConvertLoadingActivity : BaseActivity() {

    private lateinit var pdfTaskViewModel: PdfTaskViewModel
    /**
     * Created once in progressTimerInit, started in pdfTask, and cancelled on success, on failure
     * and in onDestroy.
     */
    private var progressTimer: CountDownTimer? = null

    private var pages="";
    private var type="pdf2word";
    private var titleName="";
    private var filePaths="";
    private var zipUrl="";
    private var fileUrl="";


    //是否是免费的
    private var isFree = false;
    //大文件弹窗
    var bigFileTsDialog:TsBigFileDialog?=null

    /**
     * Taken from data.id of each task response and passed to the download as a string.
     */
    private var taskId="";
    override fun setContentViewId(): Int {
        setTranslucentStatus(false);
        return R.layout.activity_convert_loading
    }
    override fun initData() {
        // `!!` makes each of these four extras mandatory: if one is missing, a
        // NullPointerException is thrown before the screen shows. isFree defaults to false.
        pages=intent.getStringExtra( "pages")!!
        type=intent.getStringExtra( "type")!!
        titleName=intent.getStringExtra( "title")!!
        filePaths=intent.getStringExtra( "filePaths")!!
        isFree=intent.getBooleanExtra("isFree",false)
        pdfTaskViewModel = ViewModelProviders.of(this).get(PdfTaskViewModel::class.java)
    }

    override fun initLayout() {

        // For non-VIP users one free use is counted each time initLayout runs, before the job is
        // submitted, so a cancelled or failed job still counts.
        if(!MyApplication.isVip){
            StorageUtils.saveFreeNum(mContext,StorageUtils.getFreeNum(mContext)+1)
        }
        setTcView();
        setTitle(titleName)
        // filePaths is semicolon-separated, and only the first entry's name is shown, e.g.
        // "/d/a.pdf;/d/b.pdf" shows "a.pdf".
        if(filePaths.length>0){
            val files=filePaths.split(";");
            if(files.isNotEmpty()){
                var file=File(files[0])
                fileName.text="文件名："+file.name;
            }

        }
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate)
        loadingImage.startAnimation(animation)
        progressText.text="1%"
        progressTimerInit();
        pdfTask();
    }
    override fun initListener() {
        cancelBtn.setOnClickListener(this)
        backBtn.setOnClickListener(this)
        // A response with code 200 and status 1 means finished. Status 0 is left alone, and the
        // screen keeps waiting. Any other status fails with error_message, and a non-200 code
        // fails with msg. JSONObject(s) throws on null or malformed text.
        pdfTaskViewModel.taskJson.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                var resJson=JSONObject(s)
                var code=resJson.getInt("code")
                if(code==200) {
                    var json=resJson.getJSONObject("data")
                    taskId=json.getString("id")
                    var status = json.getInt("status");
                    if(status==1){
                        // The progress timer stops here, so the percentage stays at the value it
                        // had reached.
                        progressTimer!!.cancel()
                        var result=json.getJSONObject("result")
                        zipUrl=result.getString("zip")
                        var files=result.getJSONArray("files")
                        downloadFile(zipUrl,files)
                    }else if(status!=0){
                        fail(json.getString("error_message"));
                    }
                }else{
                    fail(resJson.getString("msg"))
                }

            }
        })

        pdfTaskViewModel.requestError.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                fail(s!!);
            }
        })
    }

    /**
     * Forwards the original job settings plus the error text to the failure screen and finishes
     * this one 1000 ms after starting it.
     */
    private fun fail(error:String){
        progressTimer!!.cancel();
        var intent= Intent(mContext, ConvertFailActivity::class.java)
        intent.putExtra("pages",pages)
        intent.putExtra("type",type)
        intent.putExtra("title",titleName)
        intent.putExtra("filePaths",filePaths)
        intent.putExtra("error",error)
        startActivity(intent)
        Handler().postDelayed({
            finish()
        }, 1000)
    }

    override fun onClick(v: View?) {
        // Both buttons ask for confirmation, but only the back button also posts FINISH_ACTIVITY
        // on the event bus. The cancel button finishes just this screen. Choosing btn1 does
        // nothing here.
        if(v == backBtn){
            TsDialog(this)
                .setMessage("当前任务正在进行，退出后任务将终止，确定还要退出？")
                .setBtn2Text("确定").setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setBtn1Text("取消")
                .setCallBack(object : TsDialog.TsDialogCallBack{
                    override fun btn1() {
                    }

                    override fun btn2() {
                        EventBusUtils.post(EventMessage(EventbusCode.FINISH_ACTIVITY, null))
                        finish()
                    }

                })
                .show();
        }else if(v ==cancelBtn){
            TsDialog(this)
                .setMessage("当前任务正在进行，退出后任务将终止，确定还要退出？")
                .setBtn2Text("确定").setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setBtn1Text("取消")
                .setCallBack(object : TsDialog.TsDialogCallBack{
                    override fun btn1() {
                    }

                    override fun btn2() {
                        finish()
                    }

                }).show();
        }
    }
    /**
     * page_start is always "0", and page_end is "1" for free jobs and "0" otherwise. Only pdfsplit
     * sends the pages field.
     */
    private fun pdfTask(){
        val jwt =  StorageUtils.getJWT(mContext)
        val params: HashMap<String, String> = HashMap()
        params["jwt"] = jwt
        params["job"] = type
        params["page_start"] = "0"
        if(isFree){
            params["page_end"] = "1"
        }else{
            params["page_end"] = "0"
        }
        var files=HashMap<String,String>();
        if(type!="pdfmerge"&& type !="img2pdf"){
            if(type=="pdfsplit"){
                params["pages"] = pages
            }
            // For single-file jobs the whole filePaths string is sent unsplit as file_1.
            files["file_1"]=filePaths;

        }else{
            var index=0;
            // Keys follow each entry's position in the list, counting empty entries, so "a;;b"
            // gives file_1=a and file_3=b.
            for (path in filePaths.split(";")){
                if(path.length>0){
                    files["file_"+(index+1)]=path
                }
                index++;
            }
        }

        message.text="文件转换中..."
        progressTimer!!.start();
        pdfTaskViewModel.goTask(params,files);
    }

    private fun downloadFile(zipUrl:String,fileUrlArr:JSONArray){
        message.text="文件下载中..."
        // When the files array is empty, fileUrl keeps its previous value.
        if(fileUrlArr.length()>0){
            fileUrl=fileUrlArr.getString(0);
        }
        var outFileName="";
        // A merge output is named after the first input, with ".pdf" replaced by "合并.pdf". img2pdf
        // starts from the first input's name. Other types treat the whole filePaths as one path.
        if(type== "pdfmerge"){
            val targetFilePath= filePaths.split(";").get(0)
            outFileName=File(targetFilePath).name.replace(".pdf","合并.pdf")
        }else if(type== "img2pdf"){
            val targetFilePath= filePaths.split(";").get(0)
            outFileName=File(targetFilePath).name;
        }else{
            outFileName=File(filePaths).name;
        }

        // String.replace changes every occurrence, not just the suffix, e.g. "report.pdf" becomes
        // "report.docx" for file2word. Types not listed, such as pdfmerge or pdfsplit, keep the
        // name unchanged.
        when(type){
            "file2excel"->{
                //pdf转换excel
                outFileName=outFileName.replace(".pdf",".xlsx")
            }
            "excel2pdf"->{
                //Excel转pdf
                if(!outFileName.endsWith(".xlsx")){
                    // The endsWith check is needed because replacing ".xls" in "a.xlsx" would give
                    // "a.pdfx". For "a.xls" the result is "a.pdf".
                    outFileName=outFileName.replace(".xls",".pdf")
                }else{
                    outFileName=outFileName.replace(".xlsx",".pdf")
                }
            }
            "file2img"->{
                //pdf转图片
                outFileName=outFileName.replace(".pdf",".zip")
            }
            "pdfgetimg"->{
                //提取pdf图片
                outFileName=outFileName.replace(".pdf",".zip")
            }
            "file2ppt"->{
                //pdf转ppt
                outFileName=outFileName.replace(".pdf",".pptx")

            }
            "file2word"->{
                //pdf转word
                outFileName=outFileName.replace(".pdf",".docx")
            }
            "file2html"->{
                //pdf转html
                outFileName=outFileName.replace(".pdf",".zip")
            }
            "word2pdf"->{
                //Word转pdf
                if(!outFileName.endsWith(".docx")){
                    // The same guard applies here: ".doc" inside "a.docx" would otherwise yield
                    // "a.pdfx".
                    outFileName=outFileName.replace(".doc",".pdf")
                }else{
                    outFileName=outFileName.replace(".docx",".pdf")
                }
            }
            "ppt2pdf"->{
                //PPT转pdf
                if(!outFileName.endsWith(".pptx")){
                    // The same guard applies for ".ppt" versus ".pptx".
                    outFileName=outFileName.replace(".ppt",".pdf")
                }else{
                    outFileName=outFileName.replace(".pptx",".pdf")
                }
            }
            "file2txt"->{
                //pdf转txt
                outFileName=outFileName.replace(".pdf",".txt")
            }
            "img2pdf"->{
                //图片转pdf
                outFileName=outFileName.replace(".jpg",".pdf").replace(".jpeg",".pdf").replace(".png",".pdf")
            }
        }
        // Progress reports from the download are ignored. Completion stores an empty
        // converting-task id, opens the complete screen and finishes this one after 1000 ms.
        DownloadUtils(mContext)
            .setCallback(object :DownloadUtils.DownloadCallback{
                override fun progress(progress: Int) {
                }

                override fun complete(outPutFilePath: String) {
                    // Nothing follows once the user has left this screen.
                    if(isFinishing){
                        return
                    }
                    StorageUtils.saveConvertingTaskId(mContext,"")
                    var intent= Intent(mContext,ConvertCompleteActivity::class.java)
                    intent.putExtra("filePath",outPutFilePath)
                    startActivity(intent)
                    Handler().postDelayed({
                        finish()
                    }, 1000)
                }

                override fun fail(error: String) {
                    // A download error that arrives after the user has left does not open the
                    // failure screen.
                    if(!isFinishing){
                        this@FileConvertLoadingActivity.fail(error)
                    }
                }

            }).downloadFile(zipUrl,fileUrl,type,outFileName,""+taskId)
    }

    /**
     * The timer ticks every 100 ms for 20000 ms, or 10000 ms for free jobs. Elapsed time is capped
     * at starBigFileTime, so the display tops out at 90%: 18000*100/20000 for paid jobs and
     * 9000*100/10000 for free ones.
     */
    private fun progressTimerInit() {
        var countDownInterval: Long = 100

        var maxTime: Long = 20000
        var starBigFileTime: Long = 18000
        var starDialogTime: Long = 15000
        //免费的
        if(isFree){
            maxTime = 20000/2
            starBigFileTime=18000/2
            starDialogTime = 15000/2
        }
        if(progressTimer==null){
            progressTimer = object : CountDownTimer(maxTime, countDownInterval) {
                //剩余时间变化时更新进度
                override fun onTick(millisUntilFinished: Long) {
                    // With maxTime 20000 and millisUntilFinished 12000, elapsed is 8000, which
                    // shows "40%".
                    var elapsed = maxTime - millisUntilFinished;
                    if(elapsed>=starBigFileTime){
                        elapsed= starBigFileTime
                    }

                    //到达这个时间后展示大文件弹窗
                    if(elapsed>starDialogTime-countDownInterval*2 && elapsed<starDialogTime+countDownInterval*2){
                        if(bigFileTsDialog ==null){
                            bigFileTsDialog = TsBigFileDialog(this@FileConvertLoadingActivity)
                        }
                        if(!bigFileTsDialog!!.isShowing){
                            bigFileTsDialog!!.show()
                        }
                    }

                    progressText.text="${elapsed*100/maxTime}%"
                }
                //完成
                override fun onFinish() {
                    // When the timer runs out, the display shows 90% and stays there until the job
                    // responds.
                    progressText.text="90%"
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling and clearing the timer here stops onTick from updating views after
        // destruction.
        if(progressTimer!=null){
            progressTimer!!.cancel()
            progressTimer=null
        }
        if(bigFileTsDialog!=null){
            // Closes the dialog's window and stops its own timer as well.
            bigFileTsDialog!!.dismiss()
            bigFileTsDialog!!.timerCancel()
        }
    }
}
