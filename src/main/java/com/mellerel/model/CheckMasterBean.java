/*
 * A lazily created singleton holding fourteen flags, all starting false, that record whether
 * integration steps were seen. The steps are Activity lifecycle forwarding, the application
 * subclass, each role-report type and the splash screen. Every member is private; the setters flip
 * flags, and buildCheckReport turns thirteen of them into a Chinese checklist.
 * onConfigurationChangedCalled appears only in toString.
 */
package com.mellerel.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CheckMasterBean implements Serializable {

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static CheckMasterBean instance;

	/**
	 * 14个保存的字段
	 */
	private boolean onCreateCalled = false;
	private boolean onResumeCalled = false;
	private boolean onPauseCalled = false;
	private boolean onStopCalled = false;
	private boolean onStartCalled = false;
	private boolean onActivityResultCalled = false;
	private boolean onRestartCalled = false;
	private boolean onConfigurationChangedCalled = false;
	private boolean onSaveInstanceStateCalled = false;
	private boolean superApplication = false;
	private boolean roleTypeCreateRole = false;
	private boolean roleTypeLevelUp = false;
	private boolean roleTypeEnterServer = false;
	private boolean splashActivityIntegrated = false;

	private CheckMasterBean() {
	}

	/**
	 * Creation happens inside a lock on the class object, so concurrent first calls build only one
	 * instance.
	 */
	private static CheckMasterBean getInstance() {
		Class ccb = CheckMasterBean.class;
		synchronized (ccb) {
			if (instance == null) {
				instance = new CheckMasterBean();
			}
		}
		return instance;
	}

	private boolean isOnCreateCalled() {
		return onCreateCalled;
	}

	private void setOnCreateCalled(boolean onCreate) {
		onCreateCalled = onCreate;
	}

	private boolean isOnResumeCalled() {
		return onResumeCalled;
	}

	private void setOnResumeCalled(boolean onResume) {
		onResumeCalled = onResume;
	}

	private boolean isOnPauseCalled() {
		return onPauseCalled;
	}

	private void setOnPauseCalled(boolean onPause) {
		onPauseCalled = onPause;
	}

	private boolean isOnStopCalled() {
		return onStopCalled;
	}

	private void setOnStopCalled(boolean onStop) {
		onStopCalled = onStop;
	}

	private boolean isOnStartCalled() {
		return onStartCalled;
	}

	private void setOnStartCalled(boolean onStart) {
		onStartCalled = onStart;
	}

	private boolean isOnActivityResultCalled() {
		return onActivityResultCalled;
	}

	private void setOnActivityResultCalled(boolean onActivityResult) {
		onActivityResultCalled = onActivityResult;
	}

	private boolean isOnRestartCalled() {
		return onRestartCalled;
	}

	private void setOnRestartCalled(boolean onRestart) {
		onRestartCalled = onRestart;
	}

	private boolean isOnConfigurationChangedCalled() {
		return onConfigurationChangedCalled;
	}

	private void setOnConfigurationChangedCalled(boolean onConfigurationChanged) {
		onConfigurationChangedCalled = onConfigurationChanged;
	}

	private boolean isOnSaveInstanceStateCalled() {
		return onSaveInstanceStateCalled;
	}

	private void setOnSaveInstanceStateCalled(boolean onSaveInstanceState) {
		onSaveInstanceStateCalled = onSaveInstanceState;
	}

	private boolean isSuperApplication() {
		return superApplication;
	}

	private void setSuperApplication(boolean superApplication) {
		this.superApplication = superApplication;
	}

	private boolean isRoleTypeCreateRole() {
		return roleTypeCreateRole;
	}

	private void setRoleTypeCreateRole(boolean role_type_createrole) {
		roleTypeCreateRole = role_type_createrole;
	}

	private boolean isRoleTypeLevelUp() {
		return roleTypeLevelUp;
	}

	private void setRoleTypeLevelUp(boolean role_type_levelup) {
		roleTypeLevelUp = role_type_levelup;
	}

	private boolean isRoleTypeEnterServer() {
		return roleTypeEnterServer;
	}

	private void setRoleTypeEnterServer(boolean role_type_enterserver) {
		roleTypeEnterServer = role_type_enterserver;
	}

	private boolean isSplashActivityIntegrated() {
		return splashActivityIntegrated;
	}

	private void setSplashActivityIntegrated(boolean mSplashActivity) {
		this.splashActivityIntegrated = mSplashActivity;
	}

	@Override
	public String toString() {
		// Prints all fourteen flags in declaration order, under shortened labels.
		return "CheckMasterBean [onCreate=" + onCreateCalled + ", onResume="
				+ onResumeCalled + ", onPause=" + onPauseCalled + ", onStop="
				+ onStopCalled + ", onStart=" + onStartCalled
				+ ", onActivityResult=" + onActivityResultCalled
				+ ", onRestart=" + onRestartCalled + ", onConfigurationChanged="
				+ onConfigurationChangedCalled + ", onSaveInstanceState="
				+ onSaveInstanceStateCalled + ", superApplication="
				+ superApplication + ", role_type_createrole="
				+ roleTypeCreateRole + ", role_type_levelup="
				+ roleTypeLevelUp + ", role_type_enterserver="
				+ roleTypeEnterServer + ", splashActivity="
				+ splashActivityIntegrated + "]";
	}

	/**
	 * Builds the report by appending one bullet line for each false flag, in a fixed order that
	 * starts with the splash screen. For example, if only onPause and onStop are missing, the
	 * result is those two lines followed by the closing note.
	 */
	private String buildCheckReport() {
		String checkInfor  = "";
		if (!splashActivityIntegrated) {
			checkInfor = checkInfor.concat("●聚合闪屏(MySplashActivity)未接入,接入方式可以查看文档\n");
		}
		if (!onCreateCalled) {
			checkInfor = checkInfor.concat("●onCreat()方法未接入\n");
		}

		if (!onResumeCalled) {
			checkInfor = checkInfor.concat("●OnResume()方法未接入\n");
		}

		if (!onPauseCalled) {
			checkInfor = checkInfor.concat("●onPause()方法未接入\n");
		}

		if (!onStopCalled) {
			checkInfor = checkInfor.concat("●onStop()方法未接入\n");
		}

		if (!onStartCalled) {
			checkInfor = checkInfor.concat("●onStart()方法未接入\n");
		}

		// By its message, this one flag also covers wrongly passed requestCode or resultCode
		// values.
		if (!onActivityResultCalled) {
			checkInfor = checkInfor
					.concat("●onActivityResult()方法未接入，或者requestCode、resultCode参数传递不对\n");
		}

		if (!onRestartCalled) {
			checkInfor = checkInfor.concat("●onRestart()方法未接入\n");
		}

		// The report has no entry for onConfigurationChangedCalled, so that flag never affects the
		// result.
		if (!onSaveInstanceStateCalled) {
			checkInfor = checkInfor.concat("●onSaveInstanceState()方法未接入\n");
		}

		if (!superApplication) {
			checkInfor = checkInfor
					.concat("●未继承superApplication,如有特殊原因无法接入,与我方沟通\n");
		}

		// By the closing note, the role flags only become true once the game has run the matching
		// flow, so a session that has not done so lists them.
		if (!roleTypeCreateRole) {
			checkInfor = checkInfor.concat("●暂未接收到角色上报类型:createrole(创建角色),请参考demo\n");
		}

		if (!roleTypeLevelUp) {
			checkInfor = checkInfor.concat("●暂未接收到角色上报类型:levelup(升级),请参考demo\n");
		}

		if (!roleTypeEnterServer) {
			checkInfor = checkInfor.concat("●暂未接收到角色上报类型:enterserver(进入区服),请参考demo\n");
		}

		// When no line was appended, the whole report becomes the pass message; otherwise a note
		// asking the reader to contact technical staff is appended.
		if (TextUtils.isEmpty(checkInfor.trim())) {
			checkInfor = "√方法接入完整,检测通过";
		} else {
			checkInfor = checkInfor
					.concat("如若特殊原因无法接入，或者检测有误，请于技术人员联系。注：角色上报检测需要游戏跑完相对应流程（进入区服、创建角色、升级）");
		}
		return checkInfor;
	}
}
