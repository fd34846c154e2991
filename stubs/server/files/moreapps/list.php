{
  "WildPhotoEditor": [
    {
      "name": "Sample App One",
      "logo": "https://apps.example/moreapps/logo/1.png",
      "package": "com.example.sampleone",
      "image": "https://apps.example/moreapps/image/1.jpg"
    },
    {
      "name": "Sample App Two",
      "logo": "https://apps.example/moreapps/logo/2.png",
      "package": "com.example.sampletwo",
      "image": "https://apps.example/moreapps/image/2.jpg"
    },
    {
      "name": "Sample App Three",
      "logo": "https://apps.example/moreapps/logo/3.png",
      "package": "com.example.samplethree",
      "image": "https://apps.example/moreapps/image/3.jpg"
    },
    {
      "name": "Sample App Four",
      "logo": "https://apps.example/moreapps/logo/4.png",
      "package": "com.example.samplefour",
      "image": "https://apps.example/moreapps/image/4.jpg"
    }
  ]
}
