console.log("home screen bundle");
